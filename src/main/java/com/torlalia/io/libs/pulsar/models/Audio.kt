/*
 * Holds one audio item's metadata and works out where to play it and its cover from. An existing
 * local file wins over the remote URL. It is Parcelable, so writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.torlalia.io.libs.pulsar.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * Audio object is build by passing an id, a title and an url & you're free to add some extras (like an file path or a description) to store few informations about you audio file.
 */
class Audio(val id: String, val title: String, var subtitle: String? = null, var description: String? = null, var category: String? = null, val url: String, var localPath: String? = null, val coverUrl: String? = null, var coverPath: String? = null, var audioDuration: String = "", val type: Int = -1, val positionInTrackList: Int = -1, var tracklistId: String? = null) : Parcelable {

    /**
     * This is resolved on every access, so if the file at localPath has been deleted since the
     * last read, the result falls back to the parsed url.
     */
    val streamUri: Uri?
        get() {
            val localUri = getUriFromFile(localPath)
            return if (localUri == null) getUriFromUrl(url) else localUri
        }

    /**
     * Follows the same rule as streamUri: coverPath is used only if that file exists, otherwise
     * coverUrl is parsed, and any exception from parsing gives null.
     */
    val coverUri: Uri?
        get() {
            val localUri = getUriFromFile(coverPath)
            return if (localUri == null) getUriFromUrl(coverUrl) else localUri
        }


    /**
     * Reads all thirteen values in the exact order writeToParcel wrote them. A null read for id,
     * title, url or audioDuration becomes an empty string, because those parameters are non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()) {
    }

    /**
     * Reordering or adding a write here without the same change in the Parcel constructor shifts
     * every later field when it is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        parcel.writeString(category)
        parcel.writeString(url)
        parcel.writeString(localPath)
        parcel.writeString(coverUrl)
        parcel.writeString(coverPath)
        parcel.writeString(audioDuration)
        parcel.writeInt(type)
        parcel.writeInt(positionInTrackList)
        parcel.writeString(tracklistId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Audio> {
        override fun createFromParcel(parcel: Parcel): Audio {
            return Audio(parcel)
        }

        override fun newArray(size: Int): Array<Audio?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null path, a missing file or any exception while checking gives null, which makes the
     * callers above fall back to the URL.
     */
    private fun getUriFromFile(path: String?): Uri? {
        if (path == null) return null
        return try {
            val file = File(path)
            if (file.exists()) {
                Uri.fromFile(file)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    private fun getUriFromUrl(url: String?): Uri? {
        return try {
            Uri.parse(url)
        } catch (e: Exception) {
            null
        }
    }

}
