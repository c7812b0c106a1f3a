/*
 * Header block for live content: title, live metadata and author are required, while slug, photo
 * and both date strings may be null.
 */
package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.PhotoLibe

data class ArticleBusinessLiveHeader(
    val title: String,
    val slug: String?,
    val liveMetaData: LiveMetaData,
    val photoLibe: PhotoLibe?,
    val publicationDate: String?,
    val updateDate: String?,
    val author: String
) : ArticleBusinessBlock()
