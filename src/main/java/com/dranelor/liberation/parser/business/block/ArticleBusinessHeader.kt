/*
 * Carries an article header's data: type, photo, section, live metadata, title, dates, authors,
 * premium flag and optional subtitle, tag, folder and dropdown items.
 */
package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.datasources.DropdownItem
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.PhotoLibe

/**
 * Equality and hashCode use every constructor property, including the mutable photoLibe, slug and
 * title, so changing those after storing a header in a hash set or map loses it.
 */
data class ArticleBusinessHeader(
    val articleType: ArticleType,
    var photoLibe: PhotoLibe? = null,
    var slug: String? = null,
    val primarySectionTitle: String?,
    val liveMetaData: LiveMetaData,
    var title: String,
    val publicationDate: String?,
    val updateDate: String?,
    val author: List<Author>?,
    val isPremium: Boolean,
    val subtitle: String? = null,
    val selectedTag: String? = null,
    val folderSlug: String? = null,
    val spinnerItems: List<DropdownItem>? = null,
    ) : ArticleBusinessBlock()
