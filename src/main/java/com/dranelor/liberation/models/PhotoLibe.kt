/*
 * Holds one photo's URLs, credits, caption and format, plus optional lead-art counterparts that
 * default to null.
 */
package com.dranelor.liberation.models

import com.dranelor.liberation.R
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.decoders.pojo.ResizedImagesUrlPojo

data class PhotoLibe(
    val resizedImagesUrlPojo: ResizedImagesUrlPojo?,
    val url: String,
    val credits: String,
    val caption: String,
    val format: Format,
    val resizedImagesUrlPojoLeadArt: ResizedImagesUrlPojo? = null,
    val urlLeadArt: String? = null,
    val creditsLeadArt: String? = null,
    val captionLeadArt: String? = null,
    val formatLeadArt: Format? = null
) {
    fun getFormattedCredits(resourceProvider: ResourceProviderInterface): String {
        // Credits that are empty or only whitespace, such as "  ", return the no-credit resource
        // string; any other credits come back unchanged.
        return credits.ifBlank {
            resourceProvider.getString(R.string.libetoday_article_illustration_no_credit)
        }
    }
}
