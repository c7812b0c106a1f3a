/*
 * Declares the callbacks for a remote config refresh and a consent refresh.
 */
package com.dranelor.liberation.sdk

import android.app.Activity
import android.app.Application

interface SDKManagerInterface {

    fun afterFirebaseRemoteConfigRefreshed(app: Application)

    fun onRefreshConsent(activity: Activity)

}
