/*
 * View-side header block for live articles: title, live metadata and author are required, while
 * slug, photo and both dates may be null.
 */
package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.PhotoLibe

data class ArticleViewLiveHeader(
    val title: String,
    val slug: String?,
    val liveMetaData: LiveMetaData,
    val photoLibe: PhotoLibe?,
    val publicationDate: String?,
    val updateDate: String?,
    val author: String
) : ArticleViewBlock()
