/*
 * Fetches newsletter details for a URL through the RetrofitApis taken from the supplied network
 * client. It decodes the body with NewsletterDetailsDecoder and wraps the outcome in
 * NewsLetterInteractorResponse. A null body or any thrown error becomes Failed.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.decoders.NewsletterDetailsDecoder
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.interactors.response.NewsLetterInteractorResponse
import com.dranelor.liberation.retrofit.api.RetrofitApis

object NewsletterDetailsApi:NewsletterDetailsApiInterface {

     override suspend fun getNewsletterDetails(url:String,networkClient: NetworkClientInterface):NewsLetterInteractorResponse {
        try {
            val apis: RetrofitApis = networkClient.get()
            val result = apis.getNewslettersDetails(apiKey="YOUR_API_KEY",newslettersUrl = url)
            // A null result means the call returned no body, which maps to EMPTY_RESPONSE rather
            // than an exception.
            return if(result!=null) {
                val decoder = NewsletterDetailsDecoder()
                val model = decoder.decodeNewsletterDetails(result)

                NewsLetterInteractorResponse.Succeed(model)
            }else{
                NewsLetterInteractorResponse.Failed(InteractorError.EMPTY_RESPONSE)
            }
        } catch (e: Throwable) {
            return NewsLetterInteractorResponse.Failed(InteractorError.NETWORK_ERROR,e)
        }
    }
}
