/*
 * Newsletter fetch outcome: Succeed holds the NewsletterDetails list, and Failed holds an
 * InteractorError and a throwable.
 */
package com.dranelor.liberation.interactors.response

import com.dranelor.liberation.models.NewsletterDetails

sealed class NewsLetterInteractorResponse {
    class Succeed (val newsLetter : List<NewsletterDetails>): NewsLetterInteractorResponse()
    /**
     * No base property exposes the list, so callers must match on Succeed to read it.
     */
    class Failed(val error: InteractorError, val throwable: Throwable = Throwable()) :
        NewsLetterInteractorResponse()

}
