package com.dranelor.liberation.common.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One podcast an author takes part in (JSON item of an author's podcasts): its title and the
 * page that plays it.
 * Gson may leave a missing key null, so the Parcel constructor reads a null back as "".
 */
data class Podcast(
  val title: String,
  val url: String
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString() ?: "",
    parcel.readString() ?: ""
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeString(url)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Podcast> {
    override fun createFromParcel(parcel: Parcel): Podcast {
      return Podcast(parcel)
    }

    override fun newArray(size: Int): Array<Podcast?> {
      return arrayOfNulls(size)
    }
  }
}
