package com.dranelor.liberation.common.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One link of an author's social profiles (JSON item of social_links): site names the network,
 * or "email"; url is the link or the address.
 * Gson may leave a missing key null, so the Parcel constructor reads a null back as "".
 */
data class SocialLink(
  val site: String,
  val url: String
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString() ?: "",
    parcel.readString() ?: ""
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(site)
    parcel.writeString(url)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<SocialLink> {
    override fun createFromParcel(parcel: Parcel): SocialLink {
      return SocialLink(parcel)
    }

    override fun newArray(size: Int): Array<SocialLink?> {
      return arrayOfNulls(size)
    }
  }
}
