package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.firebase.objects.GoogleAdBanner
import com.dranelor.liberation.models.view.AdViewData

/**
 * Block view pour la fusion des contenus et des pub dans les contenus de l'article
 * @property adViewData AdViewData?
 */
class ArticleViewGoogleBanner(
    var adViewData: AdViewData?,
    val googleAdBanner: GoogleAdBanner? = null,
) : ArticleViewBlock()
