/*
 * Holds the local file paths of a downloaded audio item and lets it cross Android Parcel
 * boundaries. writeToParcel writes id, audioPath and coverPath in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package com.torlalia.io.libs.downloadaudio.model

import android.os.Parcel
import android.os.Parcelable

data class AudioDownloaded(
    val id: String,
    val audioPath: String,
    var coverPath: String?
) : Parcelable {

    /**
     * A missing id or audioPath becomes an empty string, while a missing coverPath stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(audioPath)
        parcel.writeString(coverPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioDownloaded> {
        override fun createFromParcel(parcel: Parcel): AudioDownloaded {
            return AudioDownloaded(parcel)
        }

        override fun newArray(size: Int): Array<AudioDownloaded?> {
            return arrayOfNulls(size)
        }
    }
}
