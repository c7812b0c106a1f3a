/*
 * Contract for posting a check-news question with a supplied NetworkClientInterface, giving back a
 * CheckNewsInteractorResponse.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.interactors.response.CheckNewsInteractorResponse

interface CheckNewsQuestionApiInterface {
    suspend fun postQuestion(
        url: String,
        token: String,
        question: String,
        querier: String,
        email: String,
        networkClient: NetworkClientInterface
    ): CheckNewsInteractorResponse
}
