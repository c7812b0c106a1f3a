/*
 * Describes a rubric that Gson fills from snake_case keys and that Android passes between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, because CREATOR rebuilds each instance through that constructor. A change to one side
 * without the other misreads every later field.
 */
package com.dranelor.liberation.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Rubric(
    @SerializedName("slug")
    val slug: String = "",

    @SerializedName("label")
    val label: String = "",

    @SerializedName("url")
    val url: String = "",

    @SerializedName("is_webview")
    val isWebview: Boolean = false,

    @SerializedName("sub_home")
    val subHome: Boolean = false,

    @SerializedName("user_rights")
    val userRights: List<String>? = listOf(),

    @SerializedName("is_displayed")
    val isDisplayed: Boolean = true
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes; userRights is preceded by a presence flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.createStringArrayList(),
        parcel.readInt() != 0
    )

    /**
     * An empty slug always gives 0. Any other slug gives the index of the first rubric with the
     * same slug, or -1 when none matches.
     */
    fun getPositionInList(list: ArrayList<Rubric>): Int {
        if (slug.isEmpty()) return 0
        return list.withIndex().find { it.value.slug == slug }?.index ?: -1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slug)
        parcel.writeString(label)
        parcel.writeString(url)
        parcel.writeInt(if (isWebview) 1 else 0)
        parcel.writeInt(if (subHome) 1 else 0)
        // The flag is written before the optional list, so the reader knows whether to read one
        // and null comes back as null.
        parcel.writeInt(if (userRights == null) 0 else 1)
        userRights?.let { parcel.writeStringList(it) }
        parcel.writeInt(if (isDisplayed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Rubric> {
        override fun createFromParcel(parcel: Parcel): Rubric {
            return Rubric(parcel)
        }

        override fun newArray(size: Int): Array<Rubric?> {
            return arrayOfNulls(size)
        }
    }
}
