/*
 * Exposes the newsletter list held by remote config, and `loadNewsLettersList` triggers its fetch.
 * `redirect` picks one of three one-shot events for a tapped newsletter, based on its subscribed
 * flag and the user's premium and connection state.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.LiveData
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.objects.Newsletter

class NewslettersViewModel : BaseViewModel() {

    var liveDataNewsletter: LiveData<ArrayList<Newsletter>> = FirebaseRC.newslettersListConfig.getNewsletterListHashMap()
    var newsletterRedirectionLiveData = LiveEvent<Newsletter>()
    var loginRedirectionLiveData = LiveEvent<Boolean>()
    var subscriptionRedirectionLiveData = LiveEvent<Boolean>()

    fun loadNewsLettersList() {
        FirebaseRC.newslettersListConfig.fetchNewslettersList()
    }

    /**
     * For a subscribed newsletter, the user must be premium, or subscription is posted, and then
     * connected, or login is posted. Otherwise only a connection is needed; for example, a
     * subscribed newsletter with a premium user who is not connected posts login.
     */
    fun redirect(newsletter: Newsletter, userIsPremium: Boolean, userIsConnected: Boolean) {

        if(newsletter.subscribed) {
            if(userIsPremium) {
                if(userIsConnected) {
                    newsletterRedirectionLiveData.postValue(newsletter)
                } else {
                    loginRedirectionLiveData.postValue(true)
                }
            } else { // user not premium
                subscriptionRedirectionLiveData.postValue(true)
            }
        } else {
            if(userIsConnected) {
                newsletterRedirectionLiveData.postValue(newsletter)
            } else {
                loginRedirectionLiveData.postValue(true)
            }
        }

    }
}
