/*
 * Holds one slideshow image's URL, legend and credit as an IMG element.
 */
package com.dranelor.liberation.parser.view.html

data class ArticleSlideshowViewImage(
    val url: String = "",
    val legend: String = "",
    val credit: String = "")
    : ArticleViewHtml(tagName = TagName.IMG)
