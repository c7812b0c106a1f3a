/*
 * Carries photo data through an Android Parcel, writing and reading its five fields in one fixed
 * order. writeToParcel stores the resized-image object as a Serializable, the three strings as
 * nullable strings, and the format enum by its name. Creator reads them back in the same order and
 * rebuilds the enum with valueOf.
 */
package com.dranelor.liberation.models.view

import android.os.Parcel
import android.os.Parcelable
import com.dranelor.liberation.decoders.pojo.ResizedImagesUrlPojo
import com.dranelor.liberation.models.Format

data class PhotoLibeParcelable(
    val resizedImagesUrlPojo: ResizedImagesUrlPojo?,
    val url: String?,
    val credits: String?,
    val caption: String?,
    val format: Format
): Parcelable {
    override fun describeContents() = 0

    class Creator : Parcelable.Creator<PhotoLibeParcelable> {
        /**
         * Reads must match the write order exactly. A missing format name fails the non-null
         * assertion, and a name with no matching Format constant makes valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel): PhotoLibeParcelable = PhotoLibeParcelable(
            parcel.readSerializable() as ResizedImagesUrlPojo?,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            Format.valueOf(parcel.readString()!!)
        )
        override fun newArray(size: Int): Array<PhotoLibeParcelable?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PhotoLibeParcelable> = Creator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(resizedImagesUrlPojo)
        out.writeString(url)
        out.writeString(credits)
        out.writeString(caption)
        out.writeString(format.name)
    }
}
