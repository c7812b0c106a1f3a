/*
 * Article block holding a title and an optional, possibly null, photo.
 */
package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.models.PhotoLibe

data class ArticleViewCheckNewsHeader(
    val title: String,
    val photoLibe: PhotoLibe?,
) : ArticleViewBlock()
