package com.dranelor.liberation.common.activities

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * What fragments and shared code may ask of the screen that hosts them: show or hide its snackbar,
 * and the screen's hooks for where that snackbar goes and how the screen is oriented.
 */
interface BaseActivityInterface {

    /**
     * Shows [messageId] for [duration]; the action [actionTextId] is added only with a [callback].
     * A connection snackbar shows the message in the simple snackbar view.
     */
    fun displaySnackBar(
        @StringRes messageId: Int,
        duration: Int = Snackbar.LENGTH_SHORT,
        @StringRes actionTextId: Int? = null,
        callback: View.OnClickListener? = null,
        isConnectionSnackBar: Boolean = false
    )

    fun dismissSnackBar()

    /**
     * The view the snackbar is shown above (a bottom bar); null shows it at the bottom.
     */
    fun getAnchorViewForSnackBar(): View? = null

    /**
     * The view the snackbar is attached to; null uses the window's root view.
     */
    fun getViewForSnackbar(): View? = null

    /**
     * True locks phones in portrait; tablets always turn freely.
     */
    fun forceOrientationPortrait(): Boolean = true
}
