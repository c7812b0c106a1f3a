/*
 * Describes where an in-feed item goes, read by Gson from the type, section and after_article
 * keys; an empty type and -1 mark unset fields, and new builds one from explicit values.
 */
package com.dranelor.liberation.firebase.objects.infeeds

import com.google.gson.annotations.SerializedName

/**
 * type
 * section (index of 0 -> first section)
 * afterArticle (ex : article 2 -> afterArticle 2)
 */
class InfeedPosition() {
    @SerializedName("type")
    var type: String = ""

    @SerializedName("section")
    var section: Int = -1

    @SerializedName("after_article")
    var afterArticle: Int = -1

    /**
     * Valid only when type is set and both indexes are zero or more, e.g. section 0 with
     * afterArticle 2 passes, afterArticle -1 fails.
     */
    fun isValid() : Boolean {
        return type.isNotEmpty() && section > -1 && afterArticle > -1
    }

    companion object {
        const val SMARTPAVE: String = "smartpave"
        fun new(type: String, section: Int, afterArticle: Int): InfeedPosition {
            val infeedPosition = InfeedPosition()
            infeedPosition.type = type
            infeedPosition.section = section
            infeedPosition.afterArticle = afterArticle
            return infeedPosition
        }
    }
}
