/*
 * Requests the first page of article previews matching the given tag slug. The tag is lowercased
 * with the root locale, so the query does not depend on device language.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache
import java.util.Locale

/**
 * Fetches up to count article previews
 * for the given tag
 */
internal class TagArticlesFetcher(
    private val model: ArticleViewModel,
    private val rubricUrl: String,
    private val tag: String,
    private val count: Int,
) {

    suspend fun fetch(): InteractorResponse<ArticlePreview> {
        // Offset 0 with page size count. For example, tag "Politique" becomes
        // taxonomy.tags.slug:politique.
        return model.rubricInteractor.fetchRubricPage(
            rubricUrl,
            "taxonomy.tags.slug:" + tag.lowercase(Locale.ROOT),
            0,
            count,
            RetrofitServiceNoCache
        )
    }
}
