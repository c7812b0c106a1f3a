/*
 * Fetches the device's advertising ID through Play services and returns null instead of throwing
 * when it cannot. launch delegates to getGAID and takes the id from the returned info.
 */
package com.dranelor.liberation.common.tools

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException

class AdvertisingIdRequest {

    private val tag = AdvertisingIdRequest::class.java.simpleName

    /**
     * getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread. That
     * exception is caught below, so calling launch from the main thread simply returns null.
     */
    fun launch(context: Context): String? {
        return getGAID(context)?.id
    }

    /**
     * Each listed failure is logged and leaves adInfo null. Any other exception propagates to the
     * caller.
     */
    private fun getGAID(context: Context): AdvertisingIdClient.Info? {
        var adInfo: AdvertisingIdClient.Info? = null
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: GooglePlayServicesNotAvailableException) {
            Log.e(tag, "GooglePlay services not available", e)
        } catch (e: GooglePlayServicesRepairableException) {
            Log.e(tag, "GooglePlay services repairable", e)
        } catch (e: IOException) {
            Log.e(tag, "Unknown error but cannot get advertising ID", e)
        } catch (e: IllegalStateException) {
            Log.e(tag, "Unknown error but cannot get advertising ID", e)
        }
        return adInfo
    }

}
