/*
 * Holds a book's title, url and publisher and parcels them as three strings in a fixed order. The
 * Parcel constructor reads them back in that same order with !!, so none may be null.
 */
package com.dranelor.liberation.common.models

import android.os.Parcel
import android.os.Parcelable

data class Book(
  val title: String,
  val url: String,
  val publisher: String
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeString(url)
    parcel.writeString(publisher)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Book> {
    override fun createFromParcel(parcel: Parcel): Book {
      return Book(parcel)
    }

    override fun newArray(size: Int): Array<Book?> {
      return arrayOfNulls(size)
    }
  }
}
