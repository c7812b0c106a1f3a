package com.dranelor.liberation.common

/**
 * The push messaging calls made on the user's profile and notification choices.
 */
interface BatchManagerInterface {
    fun sendIsSubscribed(isConnected: Boolean, isPremium: Boolean)

    fun resetIdentifierAndFirstName()

    fun setIdentifierAndFirstName(emailHash: String?, firstName: String?)

    /**
     * values maps each notification topic to whether the user opted in.
     */
    fun sendTagForPushOptin(values: HashMap<String, Boolean>)
}
