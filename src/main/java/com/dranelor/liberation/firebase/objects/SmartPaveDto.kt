/*
 * Gson-mapped in-feed entry; the no-argument constructor sets section and afterArticle to -1, and
 * format and page ids stay null until parsed.
 */
package com.dranelor.liberation.firebase.objects

import com.google.gson.annotations.SerializedName

class SmartPaveDto(section: Int, afterArticle: Int) : InFeedSectioned(section, afterArticle) {
    constructor() : this(-1, -1)

    @SerializedName("type")
    var type: String = ""

    @SerializedName("format_id")
    var formatId: Int? = null

    @SerializedName("page_id")
    var pageId: Int? = null
}
