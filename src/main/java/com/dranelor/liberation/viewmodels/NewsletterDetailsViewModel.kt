/*
 * Loads newsletter details from a URL through the injected interactor on the view-model scope. It
 * posts the resulting list to `newsletterDetails`. On failure it posts an empty list and logs the
 * URL, so observers always get a value.
 */
package com.dranelor.liberation.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dranelor.liberation.interactors.NewsletterDetailsInteractorInterface
import com.dranelor.liberation.interactors.response.NewsLetterInteractorResponse
import com.dranelor.liberation.models.NewsletterDetails
import com.dranelor.liberation.retrofit.NetworkClientInterface
import kotlinx.coroutines.launch

class NewsletterDetailsViewModel(
    private val newsletterDetailsInteractor: NewsletterDetailsInteractorInterface
) : BaseViewModel() {

    private val tag = "NewsletterDetailsViewModel"
    var newsletterDetails = MutableLiveData<List<NewsletterDetails>>()

    /**
     * Get newsletter details from url
     */

    fun getNewsletterDetails(
        url: String,
        networkClient: NetworkClientInterface
    ) {
        // The coroutine is tied to the view model and ends when the view model is cleared.
        viewModelScope.launch {
            when (val response =
                newsletterDetailsInteractor.fetchNewsletterDetails(url, networkClient)) {
                is NewsLetterInteractorResponse.Succeed -> newsletterDetails.postValue(response.newsLetter)
                is NewsLetterInteractorResponse.Failed -> {
                    // An empty list stands for failure, so observers cannot tell it apart from a
                    // newsletter with no details.
                    newsletterDetails.postValue(ArrayList())
                    Log.e(tag, "get newsletterDetails from $url items failed")
                }
            }
        }
    }
}
