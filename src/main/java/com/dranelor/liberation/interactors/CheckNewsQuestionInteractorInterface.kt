/*
 * Contract for posting a check-news question and for obtaining the captcha token that the post
 * requires.
 */
package com.dranelor.liberation.interactors

import android.content.Context
import com.dranelor.liberation.interactors.response.CheckNewsInteractorResponse
import com.dranelor.liberation.interactors.response.SafetyNetCaptchaResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface

interface CheckNewsQuestionInteractorInterface {
    suspend fun postQuestion(
        networkClient: NetworkClientInterface,
        token: String,
        question: String,
        querier: String,
        email: String
    ): CheckNewsInteractorResponse

    /**
     * The token arrives asynchronously through the callback and is not returned.
     */
    fun validateCaptcha(context: Context, callback: ((SafetyNetCaptchaResponse) -> Unit)?)
}
