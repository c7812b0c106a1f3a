/*
 * Hosts the account screen in a frame layout and remembers which AccountFlowFrom flow opened it.
 * The flow travels as an enum ordinal: the companion launcher puts it in the intent, onCreate
 * reads it from saved state or the intent, and onSaveInstanceState writes it back for recreation.
 * Snackbars attach to the fragment container, account creation goes to ProfileViewModel, and back
 * presses are ignored unless RegisterSuccessFragment is shown.
 */
package com.dranelor.liberation.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar
import com.dranelor.liberation.R
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.fragments.RegisterSuccessFragment
import com.dranelor.liberation.viewmodels.AccountFlowFrom
import com.dranelor.liberation.viewmodels.ProfileViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountActivity : BaseActivity(), NavigationAccount {
    private lateinit var flFragmentAccount: FrameLayout
    private val profileViewModel: ProfileViewModel by viewModel()
    private var from: AccountFlowFrom = AccountFlowFrom.UNKNOWN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        flFragmentAccount = findViewById(R.id.fl_fragment_account)!!

        // Restored state wins over the launch intent; a missing intent extra falls back to the
        // UNKNOWN ordinal.
        val flowIndex = savedInstanceState?.getInt(ACCOUNT_ARG_FROM) ?: intent?.getIntExtra(
            ACCOUNT_ARG_FROM,
            AccountFlowFrom.UNKNOWN.ordinal
        ) ?: AccountFlowFrom.UNKNOWN.ordinal
        // Out-of-range ordinals leave from as UNKNOWN, so values()[flowIndex] cannot throw; for
        // example, an index equal to values().size is ignored.
        if (flowIndex != AccountFlowFrom.UNKNOWN.ordinal && flowIndex >= 0 && flowIndex < AccountFlowFrom.values().size) {
            from = AccountFlowFrom.values()[flowIndex]
        }

    }

    override fun displaySnackBar(
        @StringRes messageId: Int,
        duration: Int,
        @StringRes actionTextId: Int?,
        callback: View.OnClickListener?,
        isConnectionSnackBar: Boolean
    ) {
        val snackBar = Snackbar.make(flFragmentAccount, messageId, duration)
        // An action is added only when both the label and the listener are given.
        if (actionTextId != null && callback != null) {
            snackBar.setAction(actionTextId, callback)
        }
        snackBar.show()
    }

    override fun goToCreateAccount() {
        profileViewModel.loginWithBrowser(this, true)
    }

    // Back navigation is only allowed once the registration success screen is shown
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.fl_fragment_account) is RegisterSuccessFragment) {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving the ordinal lets onCreate rebuild the same flow after the activity is recreated.
        outState.putInt(ACCOUNT_ARG_FROM, from.ordinal)
        super.onSaveInstanceState(outState)
    }

    override fun isBatchMessagesAuthorized(): Boolean = false

    override fun isAdsAuthorized(): Boolean = false

    companion object {
        /**
         * The flow is passed as its ordinal, which onCreate checks and maps back to the enum.
         */
        fun launchWithForbidBack(activity: Activity, from: AccountFlowFrom = AccountFlowFrom.UNKNOWN) {
            val intent = Intent(activity, AccountActivity::class.java)
            intent.putExtra(ACCOUNT_ARG_FROM, from.ordinal)
            activity.startActivity(intent)
        }
    }

}
