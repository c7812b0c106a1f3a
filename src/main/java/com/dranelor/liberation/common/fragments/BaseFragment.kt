/*
 * Base fragment that ties a persistent no-connection snackbar to its own visibility. When shown,
 * it asks the host activity, through BaseActivityInterface, to show the snackbar if the subclass
 * allows it, and otherwise to dismiss it; each show also hands the activity to
 * PopupsManager.displayInterstitial. Subclasses opt in by overriding
 * canDisplayNetworkLoadingDataFailed and give the retry action through reloadDataCallback.
 */
package com.dranelor.liberation.common.fragments

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.dranelor.liberation.common.PopupsManager
import com.dranelor.liberation.common.R_2
import com.dranelor.liberation.common.activities.BaseActivityInterface

abstract class BaseFragment : Fragment() {

    open val reloadDataCallback: View.OnClickListener? = null
    protected var isFragmentJustCreated = true

     open fun canDisplayNetworkLoadingDataFailed(): Boolean {
         return false
     }
    protected fun displaySnackBarForInternetError() {
        // A hidden fragment never raises the snackbar, and a host activity that does not implement
        // BaseActivityInterface gets none either.
        if (isHidden)
            return
        (requireActivity() as? BaseActivityInterface)?.displaySnackBar(
            R_2.string.no_connection_fatal_error_message,
            Snackbar.LENGTH_INDEFINITE,
            R_2.string.retry,
            reloadDataCallback
        )
    }

    protected fun dismissSnackBar() {
        // requireActivity throws when the fragment is detached, hence the isAdded check first.
        if (isAdded)
            (requireActivity() as? BaseActivityInterface)?.dismissSnackBar()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && canDisplayNetworkLoadingDataFailed()) {
            displaySnackBarForInternetError()
        } else {
            dismissSnackBar()
        }
        if (!hidden) {
            PopupsManager.displayInterstitial.value = requireActivity()
        }
    }
}
