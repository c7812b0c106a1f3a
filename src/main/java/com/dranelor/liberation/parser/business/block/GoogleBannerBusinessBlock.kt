/*
 * Wraps a Google ad banner as an article business block.
 */
package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.firebase.objects.GoogleAdBanner
import com.dranelor.liberation.models.view.AdViewData
import com.dranelor.liberation.sdk.googleads.GoogleAdsManager

class GoogleBannerBusinessBlock(val googleAdBanner: GoogleAdBanner) :
    ArticleBusinessBlock() {
    /**
     * Built once when the block is constructed and stored from then on.
     */
    val adViewData: AdViewData = GoogleAdsManager.createAdViewData(googleAdBanner)
}
