/*
 * Image node whose tag is always IMG. As a data class it overrides content, class name and
 * children, so those fields count in equality and copying.
 */
package com.dranelor.liberation.parser.business.html

import com.dranelor.liberation.decoders.pojo.ResizedImagesUrlPojo

data class ArticleBusinessImage(
    val resizedImagesUrlPojo: ResizedImagesUrlPojo? = null,
    override var content: String = "",
    override var className: String? = null,
    val credit: String = "",
    val legend: String = "",
    override var children: List<ArticleBusinessHtml> = mutableListOf()
) : ArticleBusinessHtml(tagName = TagName.IMG)
