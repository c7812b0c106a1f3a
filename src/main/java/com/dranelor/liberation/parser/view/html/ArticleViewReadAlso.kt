/*
 * A read-also view: string pairs plus a mutable class name and DesignView, tagged READ_ALSO.
 */
package com.dranelor.liberation.parser.view.html

data class ArticleViewReadAlso(
    override var className: String? = null,
    var design: DesignView = DesignView.DEFAULT,
    val data: List<Pair<String, String>>
) : ArticleViewHtml(tagName = TagName.READ_ALSO)
