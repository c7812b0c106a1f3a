/*
 * Requests the first page of at most four article previews from the article's primary section,
 * using RetrofitServiceNoCache.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache

/**
 * Fetches up to 4 article previews
 * in the article's primary section.
 */
internal class RubricOneResultFetcher(
    private val model: ArticleViewModel,
    private val rubricUrl: String,
    private val articlePrimarySectionUrl: String,
) {

    suspend fun fetch(): InteractorResponse<ArticlePreview> {
        // The first character is dropped, and the slash is put back inside the quotes. For
        // example, "/sports" becomes taxonomy.sites._id:"/sports". An empty section path throws.
        val sectionSlugQuery =
            "taxonomy.sites._id:\"/" +
                    articlePrimarySectionUrl.removeRange(0, 1).toString() + "\""
        // Offset 0, page size 4.
        return model.rubricInteractor.fetchRubricPage(
            rubricUrl,
            sectionSlugQuery,
            0,
            4,
            RetrofitServiceNoCache
        )
    }
}
