/*
 * Holds a newsletter entry with its subscription state, title, image URLs and content URL. It is
 * parcelable so that it can pass between Android components, which means writeToParcel and CREATOR
 * must keep the same field order.
 */
package com.dranelor.liberation.firebase.objects

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Newsletter(@SerializedName("subscribed") var subscribed: Boolean = false,
                      @SerializedName("title") var title: String = "",
                      @SerializedName("active_image_url") var activeImageURL: String = "",
                      @SerializedName("inactive_image_url") var inActiveImageURL: String = "",
                      @SerializedName("content_url") var contentURL: String = ""
): Parcelable {

    /**
     * All four strings must be non-empty, and subscribed is ignored, so a Newsletter built from
     * its defaults is invalid.
     */
    fun isValid(): Boolean {
        return title.isNotEmpty() && activeImageURL.isNotEmpty() && inActiveImageURL.isNotEmpty() && contentURL.isNotEmpty()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as an int, 1 for true and 0 for false, and createFromParcel treats
        // any non-zero value as true.
        parcel.writeInt(if (subscribed) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(activeImageURL)
        parcel.writeString(inActiveImageURL)
        parcel.writeString(contentURL)
    }

    companion object CREATOR : Parcelable.Creator<Newsletter> {
        /**
         * Fields are read back in the order they were written; the !! would throw if a string came
         * back null, but the non-null fields never write null.
         */
        override fun createFromParcel(parcel: Parcel): Newsletter = Newsletter(
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
        )

        override fun newArray(size: Int): Array<out Newsletter?> {
            return Array(size) { null }
        }
    }

}
