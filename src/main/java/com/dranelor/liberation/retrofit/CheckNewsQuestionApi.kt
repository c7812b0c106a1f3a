/*
 * Posts a reader question through the network client the caller passes in, and reduces the outcome
 * to a CheckNewsInteractorResponse.
 */
package com.dranelor.liberation.retrofit

import android.util.Log
import com.dranelor.liberation.interactors.response.CheckNewsInteractorResponse
import com.dranelor.liberation.interactors.response.InteractorError

object CheckNewsQuestionApi : CheckNewsQuestionApiInterface {

    private const val tag: String = "CheckNewsQuestionApi"

    override suspend fun postQuestion(
        url: String, token: String, question: String, querier: String, email: String,
        networkClient: NetworkClientInterface
    ): CheckNewsInteractorResponse {

        return try {
            val result =
                networkClient.getCheckNewsApi().postQuestion(url, token, question, querier, email)
            // Only whether the reply is null is checked; its contents are never read, so any
            // non-null body counts as Succeed.
            if (result != null)
                CheckNewsInteractorResponse.Succeed
            else
                CheckNewsInteractorResponse.Failed(InteractorError.EMPTY_RESPONSE)
        } catch (t: Throwable) {
            // The throwable is logged and also kept in the Failed result, unlike the audio call,
            // which drops it.
            Log.e(tag, "Cannot post question due to Exception :  ", t)
            CheckNewsInteractorResponse.Failed(InteractorError.NETWORK_ERROR, t)
        }

    }
}
