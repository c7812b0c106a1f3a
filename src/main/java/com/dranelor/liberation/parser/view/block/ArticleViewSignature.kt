package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.common.models.Author

/**
 * Block view pour l'affichage de la signature et de la date de publication.
 * @param authorsList List<Author>?
 * @param publicationDate String?
 * @param updateDate String?
 */
data class ArticleViewSignature(
    val authorsList: List<Author>? = emptyList(),
    val publicationDate: String?,
    val updateDate: String?,
) : ArticleViewBlock()
