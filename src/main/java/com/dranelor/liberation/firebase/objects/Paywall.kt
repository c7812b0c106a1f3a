/*
 * Holds one paywall entry parsed by Gson, where any field may come back null; the computed getters
 * supply fallback text and picture values in that case.
 */
package com.dranelor.liberation.firebase.objects

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Paywall (
    @SerializedName("isIntro") val isIntro: Boolean?,
    @SerializedName("pictureId") val pictureId: Int?,
    @SerializedName("text") val text: String?,
    @SerializedName("free_article_number") val freeArticleNumber: Int?,
) : Serializable {
    val dynamicText: String
        get() = this.text ?: "Soutenez le journalisme vigilant et progressiste"
    val pictureId_2: Int
        get() = this.pictureId ?: 50

    fun validate(): Paywall? {
        // Returns null if any of the four fields is missing; otherwise returns this same instance.
        return this.takeIf { isIntro != null && pictureId != null && this.text != null && freeArticleNumber != null}
    }
}
