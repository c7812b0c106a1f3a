package com.dranelor.liberation.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranelor.liberation.common.models.UserData

/**
 * Holds the user's connection and premium state. isPremium() and observeStatusIsPremium() give the
 * same LiveData, writable and read-only; the same goes for isConnected() and observeIsConnected().
 * A fresh process starts disconnected and not premium until the profile is restored.
 */
abstract class BaseProfileManager {

    private val premium = MutableLiveData(false)
    private val connected = MutableLiveData(false)
    private var userProfileData: UserData? = null

    fun isPremium(): MutableLiveData<Boolean> = premium

    fun isConnected(): MutableLiveData<Boolean> = connected

    fun observeStatusIsPremium(): LiveData<Boolean> = premium

    fun observeIsConnected(): LiveData<Boolean> = connected

    fun setUserProfileData(userData: UserData?) {
        userProfileData = userData
    }

    fun getUserProfileData(): UserData? = userProfileData
}
