package com.dranelor.liberation.managers

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.dranelor.liberation.fragments.DebugMenuFragment

/**
 * Holds debug overrides. The LiveData fields start unset, so isPremium and isConnected read false
 * until a value is posted.
 */
object DebugManager {

    var isConnectedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var isPremiumLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var isDebugMenuDisplay: Boolean = false
    var isAllArticlePremium: Boolean = false
    var lastArticleRedirectTo: String = ""
    var displayAllOutbrainRecommendations = false
    /** Asks the in-read ad SDK for its validation (test) ads instead of real ones. */
    var teadValidationMode = false

    /**
     * Resets only these two flags; the LiveData fields and the other flags keep their values.
     */
    fun init() {
        isAllArticlePremium = false
        lastArticleRedirectTo = ""
    }

    fun isTeadValidationModeEnabled(): Boolean = teadValidationMode

    //PREMIUM
    fun isPremium(): Boolean {
        return isPremiumLiveData.value ?: false
    }

    //CONNECTED
    fun isConnected(): Boolean {
        return isConnectedLiveData.value ?: false
    }

    /** ----------------------------------------------------------------------------
     * Method used for debug only.
     * Set the status of the user to premium or not premium.
     * @param isPremium(Boolean): Status of the user to set
     * ---------------------------------------------------------------------------- */
    fun setPremium(isPremium: Boolean, context: Context?) {
        // A null context skips everything, including the ProfileManager update.
        context?.let{
            ProfileManager.setUserStatusPremium(isPremium)
            // postValue applies the value later on the main thread, so isPremium called just after
            // this may still return the old value.
            isPremiumLiveData.postValue(isPremium)
            if (isPremium) {
                Toast.makeText(
                    context,
                    "User is premium", Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    context,
                    "User is NOT premium", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /** ----------------------------------------------------------------------------
     * Method used for debug only.
     * Set the status of the user to connected or not connected.
     * @param isConnected(Boolean): Status of the user to set
     * ---------------------------------------------------------------------------- */
    fun setIsConnected(isConnected: Boolean, context: Context?) {
        context?.let {
            ProfileManager.setIsConnectedUser(isConnected)
            isConnectedLiveData.postValue(isConnected)
            if (isConnected) {
                Toast.makeText(
                    context,
                    "User is connected", Toast.LENGTH_SHORT
                ).show()
            }
            else {
                Toast.makeText(
                    context,
                    "User is NOT connected", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /** ----------------------------------------------------------------------------
    * Method used for debug only.
    * Display the debug menu.
    * ---------------------------------------------------------------------------- */
    fun displayDebugMenu(supportFragmentManager: FragmentManager){
        // The flag is set before the dialog is shown.
        isDebugMenuDisplay = true
        val debugMenu = DebugMenuFragment()
        debugMenu.show(supportFragmentManager, "DebugMenu")
    }
}
