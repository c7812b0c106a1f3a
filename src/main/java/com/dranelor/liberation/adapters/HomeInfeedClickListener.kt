package com.dranelor.liberation.adapters

import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.firebase.features.WebViewConfig

/**
 * Declares callbacks for taps in a home feed: a rubric, a see-more or web view link described by a
 * WebViewConfig, the newspaper and the live entry.
 */
interface HomeInfeedClickListener {
    fun onRubricClick(rubric: Rubric)
    fun onSeeMoreClick(webViewConfig: WebViewConfig)
    fun onWebViewClick(webViewConfig: WebViewConfig)
    fun onNewsPaperClick()
    fun onOpenLive()
}
