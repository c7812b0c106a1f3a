/*
 * Carries one article's analytics tags and the reader's premium status between Android components
 * as a Parcelable. writeToParcel stores the nine values in constructor order, and Creator must
 * read them back in exactly that order, or values land in the wrong fields.
 */
package com.lanriria.analytics

import android.os.Parcel
import android.os.Parcelable

data class ArticleTagsInfos(
    var articleId: String,
    var articleIdOldApi: String,
    var articleTitle: String,
    var articleType: String,
    var articleAccess: String,
    var articlePrimarySectionTitle: String?,
    var articleIsPremium: Boolean,
    var userIsPremium: Boolean,
    val articleUrl: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleId)
        parcel.writeString(articleIdOldApi)
        parcel.writeString(articleTitle)
        parcel.writeString(articleType)
        parcel.writeString(articleAccess)
        parcel.writeString(articlePrimarySectionTitle)
        // Booleans travel as ints, and createFromParcel turns any non-zero int back into true.
        parcel.writeInt(if (articleIsPremium) 1 else 0)
        parcel.writeInt(if (userIsPremium) 1 else 0)
        parcel.writeString(articleUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ArticleTagsInfos> {
        // Fields are read in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): ArticleTagsInfos {
            // Every string except the section title is asserted with !!, so a null read there
            // throws NullPointerException.
            return ArticleTagsInfos(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ArticleTagsInfos?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleTagsInfos> = Creator()
    }
}
