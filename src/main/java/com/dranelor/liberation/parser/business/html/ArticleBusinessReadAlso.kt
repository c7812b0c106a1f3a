/*
 * Holds a read-also element tagged READ_ALSO: a list of string pairs with a design, and no
 * children by default.
 */
package com.dranelor.liberation.parser.business.html

data class ArticleBusinessReadAlso(
    override var className: String? = null,
    val data : List<Pair<String, String>>,
    var design: Design = Design.DEFAULT,
    override var children: List<ArticleBusinessHtml> = ArrayList()
) : ArticleBusinessHtml(tagName = ArticleBusinessHtml.TagName.READ_ALSO)
