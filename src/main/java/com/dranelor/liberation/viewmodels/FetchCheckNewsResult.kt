/*
 * Queries the rubric at rubricUrl for articles whose taxonomy.sites._id matches "/" plus the
 * rubric slug, passing 0 and 4 as paging arguments. If the rubric is null, the query contains
 * "/null".
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.retrofit.NetworkClientInterface

internal suspend fun HomeViewModel.fetchCheckNewsResult(
    rubricUrl: String,
    checkNewsRubric: Rubric?,
    networkClient: NetworkClientInterface
) = rubricInteractor.fetchRubricPage(
    rubricUrl,
    "taxonomy.sites._id:\"/${checkNewsRubric?.slug}\"",
    0,
    4,
    networkClient
)
