package com.lanriria.profile.manager

import androidx.lifecycle.LiveData

interface FetchProfileManagerInterface {
    /**
     * Fetches the profile of the account [token] belongs to; the outcome arrives through
     * observeFlowFinishNicely.
     */
    fun fetchProfile(token: String, from: AuthentificationFlowFrom)

    /**
     * True once the profile is fetched and the premium status set from it, false when it failed.
     */
    fun observeFlowFinishNicely(): LiveData<Boolean>
}
