/*
 * Fetches newsletter details by delegating to the NewsletterDetailsApiInterface supplied in the
 * constructor. The URL and network client pass straight through, and the API's response comes back
 * unchanged.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.interactors.response.NewsLetterInteractorResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.NewsletterDetailsApiInterface

class NewsletterDetailsInteractor(private val newsletterDetailsApi: NewsletterDetailsApiInterface) :
    NewsletterDetailsInteractorInterface {
    override suspend fun fetchNewsletterDetails(url: String, networkClient: NetworkClientInterface): NewsLetterInteractorResponse {
        return newsletterDetailsApi.getNewsletterDetails(url, networkClient)
    }
}
