package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.datasources.DropdownItem
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.PhotoLibe

/**
 * Block view pour l'affichage de l'en-tête de l'article.
 * @param title String
 * @param slug String?
 * @param primarySection String?
 * @param liveMetaData LiveMetaData
 * @param photoLibe PhotoLibe?
 * @param publicationDate String?
 * @param updateDate String?
 * @param authors List<Author>?
 * @property articleType ArticleType type de l'article
 * @property isPremium Boolean si l'article est un article premium
 */
data class ArticleViewHeader(
    val title: String,
    val slug: String?,
    val primarySection: String?,
    val liveMetaData: LiveMetaData,
    val photoLibe: PhotoLibe?,
    val publicationDate: String?,
    val updateDate: String?,
    val authors: List<Author>?,
    val articleType: ArticleType,
    val isPremium: Boolean,
    val subtitle: String? = null,
    val selectedTag: String? = null,
    val folderSlug: String? = null,
    val spinnerItems: List<DropdownItem>? = null,
) : ArticleViewBlock()
