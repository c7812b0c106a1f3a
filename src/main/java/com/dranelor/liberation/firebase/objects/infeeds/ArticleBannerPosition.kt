/*
 * Holds a banner placement inside an article, filled by Gson; fields start at empty or -1 so
 * isValid can tell which were never set.
 */
package com.dranelor.liberation.firebase.objects.infeeds

import com.google.gson.annotations.SerializedName

class ArticleBannerPosition {
    @SerializedName("type")
    var type: String = ""

    @SerializedName("after_paragraph")
    var afterParagraph: Int = -1

    @SerializedName("every_x_paragraph")
    var everyXParagraph: Int = -1

    /**
     * Zero counts as set; only the -1 default fails.
     */
    fun isValid() = type.isNotEmpty()
            && afterParagraph > -1
            && everyXParagraph > -1
}
