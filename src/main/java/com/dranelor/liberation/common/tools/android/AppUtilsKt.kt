/*
 * Reads app and device facts from the Android context: the installed version name, whether night
 * mode is active, and whether the screen layout size counts as a tablet.
 */
package com.dranelor.liberation.common.tools.android

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.util.Log

private const val TABLET_SCREEN = 3

private const val LARGE_TABLET_SCREEN = 4

/**
 * Logs the error and returns an empty string when the package lookup fails.
 */
fun getVersion(context: Context): String = try {
    context.packageManager.getPackageInfo(
        context.packageName,
        16384
    ).versionName.toString()
} catch (e: PackageManager.NameNotFoundException) {
    Log.e("AppUtils", "getVersion : ", e)
    ""
}

fun isDarkModeOn(resources: Resources): Boolean = resources
    .configuration
    .uiMode
    .and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/**
 * Sizes 3 and 4 are Android's large and xlarge layouts. The catch path tests the screenLayout
 * value read by reflection, or small if that read failed, and small is never a tablet.
 */
fun isTablet(context: Context): Boolean = context.resources.run {
    var size = Configuration.SCREENLAYOUT_SIZE_SMALL
    try {
        size = configuration.javaClass.getDeclaredField("screenLayout")
            .getInt(configuration)
        this.configuration.screenLayout.and(Configuration.SCREENLAYOUT_SIZE_MASK).let {
            it == TABLET_SCREEN || it == LARGE_TABLET_SCREEN
        }
    } catch (e: Exception) {
        Log.i("Utils", "isTablet : ", e)
        val maskedSize = size and Configuration.SCREENLAYOUT_SIZE_MASK
        maskedSize == TABLET_SCREEN || maskedSize == LARGE_TABLET_SCREEN
    }
}
