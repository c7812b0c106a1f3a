/*
 * Data block pairing a title and style with a list of linked article previews.
 */
package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.models.ArticlePreview

data class ArticleBusinessReadMore(
    val title: String,
    val style : Style,
    val linkedContents : List<ArticlePreview>
) : ArticleBusinessBlock()
