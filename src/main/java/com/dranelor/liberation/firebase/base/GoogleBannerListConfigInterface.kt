package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.features.GoogleBannerListConfig
import com.dranelor.liberation.firebase.objects.PageGoogleAdBanner

/**
 * Each getter returns one banner slot for the given list type, or null when its position or its
 * ad unit is not configured.
 */
interface GoogleBannerListConfigInterface {
    fun getFirstBanner(listType: GoogleBannerListConfig.ListType): PageGoogleAdBanner?
    fun getSecondBanner(listType: GoogleBannerListConfig.ListType): PageGoogleAdBanner?
    fun getThirdBanner(listType: GoogleBannerListConfig.ListType): PageGoogleAdBanner?
    fun getAboBanner(listType: GoogleBannerListConfig.ListType): PageGoogleAdBanner?
}
