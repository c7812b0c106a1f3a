/*
 * Article header block with a required title and an optional photo.
 */
package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.models.PhotoLibe

data class ArticleBusinessCheckNewsHeader(
    val title: String,
    val photoLibe: PhotoLibe?
) : ArticleBusinessBlock()
