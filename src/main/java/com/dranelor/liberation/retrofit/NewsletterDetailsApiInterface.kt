/*
 * Contract for loading newsletter details by URL with a caller-chosen network client, returning
 * success or failure.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.interactors.response.NewsLetterInteractorResponse

interface NewsletterDetailsApiInterface {
    suspend fun getNewsletterDetails(url:String, networkClient: NetworkClientInterface): NewsLetterInteractorResponse
}
