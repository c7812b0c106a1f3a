package com.lanriria.profile.manager

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanriria.profile.ProfileManager
import com.lanriria.profile.interactors.FetchProfileCallback
import com.lanriria.profile.interactors.FetchProfileInteractorInterface

/**
 * Ends an authentication with the account's profile: its premium flag becomes the user's status,
 * then the store is asked too, so a store subscription keeps the user premium.
 */
class FetchProfileManager(
    private val fetchProfileInteractor: FetchProfileInteractorInterface,
    private val syncInAppPlaystoreStatus: SyncInAppPlaystoreStatus
) : FetchProfileManagerInterface {

    private val flowFinishNicely = MutableLiveData<Boolean>()

    override fun fetchProfile(token: String, from: AuthentificationFlowFrom) {
        fetchProfileInteractor.fetchProfile(token, object : FetchProfileCallback {
            override fun onSuccess(isPremium: Boolean) {
                ProfileManager.setUserStatusPremium(isPremium)
                // false: a store without subscription must not undo the account's premium status
                syncInAppPlaystoreStatus.syncInAppPlaystoreStatus(false)
                flowFinishNicely.postValue(true)
            }

            override fun onAuthorizationError() {
                Log.e(TAG, "Profile refused for this token ($from)")
                flowFinishNicely.postValue(false)
            }

            override fun onError() {
                Log.e(TAG, "Profile could not be fetched ($from)")
                flowFinishNicely.postValue(false)
            }
        })
    }

    override fun observeFlowFinishNicely(): LiveData<Boolean> = flowFinishNicely

    companion object {
        private const val TAG = "FetchProfileManager"
    }
}
