/*
 * Fetches one horizontal home section's rubric page, with the article count read on each call from
 * FirebaseRC.homeSectionsConfig for the given section type.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache

/**
 * Here rubricId goes where the other fetchers pass a filter string, and the client is fixed to
 * RetrofitServiceNoCache rather than supplied by the caller.
 */
internal suspend fun sectionResult(
    _this: HomeViewModel,
    rubricUrl: String,
    rubricId: String,
    sectionType: HorizontalSectionType
): InteractorResponse<ArticlePreview> =
    _this.rubricInteractor.fetchRubricPage(
        rubricUrl,
        rubricId,
        0,
        FirebaseRC.homeSectionsConfig.getSectionInfeed(sectionType).numberOfArticleToShow,
        RetrofitServiceNoCache
    )
