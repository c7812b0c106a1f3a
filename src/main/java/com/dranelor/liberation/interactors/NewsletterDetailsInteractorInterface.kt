/*
 * Contract for suspending newsletter-detail fetches; the caller chooses both the URL and the
 * NetworkClientInterface that runs the request.
 */
package com.dranelor.liberation.interactors

import com.dranelor.liberation.interactors.response.NewsLetterInteractorResponse
import com.dranelor.liberation.retrofit.NetworkClientInterface

interface NewsletterDetailsInteractorInterface {
    suspend fun fetchNewsletterDetails(
        url: String,
        networkClient: NetworkClientInterface
    ): NewsLetterInteractorResponse
}
