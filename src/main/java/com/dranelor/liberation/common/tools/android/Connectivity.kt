/*
 * Reports whether the device has a usable network by checking the capabilities of the active
 * network. getConnectionType encodes the transport as 2 for Wi-Fi, 1 for cellular and 0 otherwise,
 * and hasNetwork only checks for a nonzero value.
 */
package com.dranelor.liberation.common.tools.android

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class Connectivity(private val context: Context) :
    ConnectivityInterface {
    override fun hasNetwork(): Boolean {
        return getConnectionType(context) != 0
    }

    private fun getConnectionType(context: Context): Int {
        var result = 0

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm != null) {
            // Missing capabilities, or transports other than Wi-Fi and cellular such as ethernet,
            // leave 0, so these cases count as offline.
            val cap = cm.getNetworkCapabilities(cm.activeNetwork)
            if (cap != null) {
                if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    result = 2
                } else if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    result = 1
                }

            }
        }

        return result
    }
}
