/*
 * Starts loading one horizontal home section. The rubric is resolved from the remote-config URL
 * for the section type, not from rubricUrl, and a search query is chosen from that rubric; a null
 * rubric gets the portraits query. The fetch runs as a coroutine in the given scope, and the
 * caller receives the rubric with a Deferred to await.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.models.ArticlePreview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal suspend fun fetchHomeSectionPair(
    scope: CoroutineScope,
    sectionType: HorizontalSectionType,
    model: HomeViewModel,
    rubricUrl: String
): Pair<Rubric?, Deferred<InteractorResponse<ArticlePreview>>> = RubricManager.getUserRubricByUrl(
    FirebaseRC.homeSectionsConfig.getSectionInfeed(sectionType).url
).let { rubric ->
    // Slideshow rubrics list portfolios and slideshows, any other rubric lists portraits
    val sectionQuery =
        if (rubric?.slug == "diaporama")
            "subtype:portfolio OR subtype:diaporama"
        else
            "taxonomy.sites._id:\"/portraits\""
    // async starts right away, so sections built one after another load concurrently; a failure
    // inside sectionResult is rethrown by await.
    Pair(
        rubric,
        scope.async {
            sectionResult(model, rubricUrl, sectionQuery, sectionType)
        }
    )
}
