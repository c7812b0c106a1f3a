/*
 * Posts reader questions to a check-news endpoint and obtains the reCAPTCHA token that must
 * accompany them. validateCaptcha asks SafetyNet for a token using the configured site key and
 * reports the outcome through an optional callback. The caller then passes that token to
 * postQuestion, which sends it with the question, querier and email to the configured URL.
 */
package com.dranelor.liberation.interactors

import android.content.Context
import android.util.Log
import com.google.android.gms.safetynet.SafetyNet
import com.dranelor.liberation.firebase.base.CheckNewsConfigInterface
import com.dranelor.liberation.interactors.response.CheckNewsInteractorResponse
import com.dranelor.liberation.interactors.response.SafetyNetCaptchaResponse
import com.dranelor.liberation.retrofit.CheckNewsQuestionApiInterface
import com.dranelor.liberation.retrofit.NetworkClientInterface

class CheckNewsQuestionInteractor (
    private val checkNewsConfigInterface: CheckNewsConfigInterface,
    private val checkNewsQuestionApi: CheckNewsQuestionApiInterface
) : CheckNewsQuestionInteractorInterface {

    /**
     * Log tag for captcha outcomes.
     */
    private val tag = "CheckNewsQuestion"

    /**
     * The target URL is read from the config on each call rather than stored.
     */
    override suspend fun postQuestion(
        networkClient: NetworkClientInterface,
        token: String,
        question: String,
        querier: String,
        email: String
    ): CheckNewsInteractorResponse = checkNewsQuestionApi.postQuestion(
        checkNewsConfigInterface.postQuestionUrl,
        token,
        question,
        querier,
        email,
        networkClient
    )

    /**
     * Retrieves a token to use via the Api.
     * This token must be sent with your request (see [CheckNewsQuestionInteractorInterface.postQuestion])
     */
    override fun validateCaptcha(context: Context, callback: ((SafetyNetCaptchaResponse) -> Unit)?) {
        // The check is asynchronous, and the callback fires later on success or failure. With a
        // null callback, the outcome is only logged.
        SafetyNet.getClient(context).verifyWithRecaptcha(checkNewsConfigInterface.siteKeyForCaptcha)
            .addOnSuccessListener { response ->
                Log.v(tag, "TokenResult : ${response.tokenResult}")
                callback?.invoke(SafetyNetCaptchaResponse.Success(response.tokenResult))
            }.addOnFailureListener { exception ->
                Log.e(tag, "Failure captcha with exception : ", exception)
                callback?.invoke(SafetyNetCaptchaResponse.Failed(exception))
            }
    }
}
