/*
 * Decides whether the device counts as a tablet by masking the screen-size bits of the current
 * Configuration's screenLayout and accepting only the LARGE and XLARGE sizes.
 */
package com.dranelor.liberation.firebase.utils

import android.content.Context
import android.content.res.Configuration
import android.util.Log

object Utils {

    fun isTablet(context: Context): Boolean {
        val configuration = context.resources.configuration
        var screenLayout = Configuration.SCREENLAYOUT_SIZE_SMALL

        try {
            // The reflected value lands in the local variable, but the success path below tests
            // configuration.screenLayout directly.
            val f = configuration.javaClass.getDeclaredField("screenLayout")
            screenLayout = f.getInt(configuration)
            return configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                    configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE
        } catch (e: Exception) {
            Log.e("Utils", "isTablet : ", e)
            // Reached only if the reflective read throws, so screenLayout still holds SMALL and
            // this returns false.
            return screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                    screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE
        }
    }

}
