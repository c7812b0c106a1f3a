/*
 * Declares the home screen section settings: activation and in-feed placement for each section,
 * keyed by HorizontalSectionType, plus a free-articles block, an opinions section and a web view
 * section.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.firebase.features.WebViewConfig
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.firebase.objects.infeeds.SectionInfeedConf

interface HomeSectionsConfigInterface {
    fun isSectionActivated(sectionType: HorizontalSectionType): Boolean
    fun getSectionInfeed(sectionType: HorizontalSectionType): SectionInfeedConf
    fun getSectionInfeedPositionHome(sectionType: HorizontalSectionType): InFeedSectioned
    /**
     * The free-articles block has its own flag, position and title, each read through a separate
     * call.
     */
    fun isFreeArticlesBlocActivated(): Boolean
    fun getFreeArticlesBlocPosition(): Int
    fun getFreeArticlesBlocTitle(): String
    fun getOpinionsSectionInfeed(): SectionInfeedConf
    fun inFeedWebViewSectionedValue(): InFeedSectioned
    fun getWebViewElectionSectionInfeed(): WebViewConfig
    fun isWebViewActivated(): Boolean
}
