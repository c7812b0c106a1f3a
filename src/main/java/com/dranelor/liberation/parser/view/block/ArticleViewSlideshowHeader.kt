/*
 * Data holder for a slideshow header block: title, author, live metadata, article type and premium
 * flag are required, while slug, section, photo and both dates may be null.
 */
package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.PhotoLibe

data class ArticleViewSlideshowHeader(
    val title: String,
    val slug: String?,
    val primarySection: String?,
    val liveMetaData: LiveMetaData,
    val photoLibe: PhotoLibe?,
    val publicationDate: String?,
    val updateDate: String?,
    val author: String,
    val articleType: ArticleType,
    val isPremium: Boolean
) : ArticleViewBlock()
