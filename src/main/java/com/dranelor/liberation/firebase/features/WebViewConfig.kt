/*
 * Holds settings for an embedded web view block and moves them through Android parcels.
 * writeToParcel and createFromParcel must handle the seven fields in the same order.
 */
package com.dranelor.liberation.firebase.features

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WebViewConfig(
    @SerializedName("title") val title: String = "Résultats",
    @SerializedName("url") val url: String = "https://statics.newsapp.example/medias/emailing/images/content/app_mobile/presidentielle_2022/bloc-elections.html",
    val numberOfArticleToShow: Int = 1,
    val seeMoreText: String = "Voir tout",
    val seeMoreURL: String = "https://statics.newsapp.example/medias/emailing/images/content/app_mobile/presidentielle_2022/bloc-elections.html?timestamp=100",
    val height: String = "300",
    val width: String = "320"
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeInt(numberOfArticleToShow)
        parcel.writeString(seeMoreText)
        parcel.writeString(seeMoreURL)
        parcel.writeString(height)
        parcel.writeString(width)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Android the static creator field it looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<WebViewConfig> {
        override fun createFromParcel(parcel: Parcel): WebViewConfig {
            return WebViewConfig(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WebViewConfig?> {
            return arrayOfNulls(size)
        }
    }
}
