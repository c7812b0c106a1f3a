/*
 * Describes an audio item to fetch, with its title, the audio URL and an optional cover URL, and
 * makes it Parcelable.
 */
package com.torlalia.io.libs.downloadaudio.model

import android.os.Parcel
import android.os.Parcelable

data class AudioToDownload(
    val id: String,
    val title: String,
    val audioURL: String,
    val coverURL: String?
) : Parcelable {

    /**
     * Reads the four strings in the order writeToParcel writes them. Reordering either side shifts
     * every field, so the written title would be read back as audioURL. A missing required field
     * becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(audioURL)
        parcel.writeString(coverURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioToDownload> {
        override fun createFromParcel(parcel: Parcel): AudioToDownload {
            return AudioToDownload(parcel)
        }

        override fun newArray(size: Int): Array<AudioToDownload?> {
            return arrayOfNulls(size)
        }
    }
}
