/*
 * Packs an article's identifiers, title, type, access, section URL, premium flags and URL so it
 * can be passed between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two lists must always change together.
 */
package com.dranelor.liberation.models

import android.os.Parcel
import android.os.Parcelable

data class ArticleViewData(
    val uniqueId: Int,
    var articleId: String,
    var articleIdOldApi: String,
    var articleTitle: String,
    var articleType: String,
    var articleAccess: String,
    var articleSectionUrl: String?,
    var articleIsPremium: Boolean,
    var userIsPremium: Boolean,
    val articleUrl: String
) : Parcelable {

    /**
     * Any string except the section URL that reads back as null throws through the non-null
     * assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uniqueId)
        parcel.writeString(this.articleId)
        parcel.writeString(this.articleIdOldApi)
        parcel.writeString(this.articleTitle)
        parcel.writeString(this.articleType)
        parcel.writeString(this.articleAccess)
        parcel.writeString(this.articleSectionUrl)
        // Booleans are stored as ints, 1 for true and 0 for false, and the != 0 checks in the
        // constructor turn them back.
        parcel.writeInt((if (this.articleIsPremium) 1 else 0))
        parcel.writeInt((if (this.userIsPremium) 1 else 0))
        parcel.writeString(this.articleUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleViewData> = object : Parcelable.Creator<ArticleViewData> {
            override fun createFromParcel(parcel: Parcel): ArticleViewData {
                return ArticleViewData(parcel)
            }

            override fun newArray(size: Int): Array<ArticleViewData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
