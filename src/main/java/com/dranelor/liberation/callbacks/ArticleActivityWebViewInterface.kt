/*
 * Callbacks the host activity implements; the slideshow fragment casts its activity to this to
 * hide the progress bar.
 */
package com.dranelor.liberation.callbacks

interface ArticleActivityWebViewInterface {
    fun onLoadingNewPageOnWebView()
    fun onNewPageLoadedInWebView(title: String?, url: String?)
    fun alphaChange(alphaValue: Int)
    fun onHideProgressBar()
}
