/*
 * Declares the part of the remote-config holder that other code can depend on: the value manager,
 * ten feature configs typed by interface, and refresh.
 */
package com.dranelor.liberation.firebase.base

import android.app.Activity

interface FirebaseRCInterface {

    val firebaseValueManager: FirebaseValueManagerInterface

    val apiConfig: ApiConfigInterface

    val pdfConfig: PdfConfigInterface

    val baseApiContentConfig: BaseApiContentConfigInterface

    val baseApiGiftArticleConfig: BaseApiGiftArticleConfigInterface

    val newsFeedConfig: NewsFeedConfigInterface

    val homeSectionsConfig: HomeSectionsConfigInterface

    val googleBannerListConfig: GoogleBannerListConfigInterface

    val rubricListConfig: RubricListConfigInterface

    val outbrainConfig: OutbrainConfigInterface

    val gracePeriodConfig: GracePeriodConfigInterface

    /**
     * This needs an Activity, whereas FirebaseRC.initialize takes only a Context.
     */
    fun refresh(activity: Activity, simpleInterface: FirebaseConfigCallback)
}
