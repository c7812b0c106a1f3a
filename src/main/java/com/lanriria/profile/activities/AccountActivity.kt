package com.lanriria.profile.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.lanriria.profile.ProfileManager
import com.lanriria.profile.R
import com.lanriria.profile.fragments.LogInFragment
import com.lanriria.profile.fragments.RefuseCreateAccountFragment
import com.lanriria.profile.fragments.RegisterFragment
import com.lanriria.profile.fragments.RegisterSuccessFragment
import com.dranelor.liberation.common.AccountFlowFrom
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible

/**
 * Hosts the account flow in fl_fragment_account: register and login screens under a tab header,
 * and success and refusal screens that hide the header and show a close button instead.
 */
class AccountActivity : BaseActivity(), NavigationAccount {

    private var allowBack: Boolean = false
    private var shouldRedirectToLogin: Boolean = false
    private var from: AccountFlowFrom = AccountFlowFrom.UNKNOWN

    override fun getViewForSnackbar(): View {
        return ActivityCompat.requireViewById(this, R.id.cl_account)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        // Keeps the avatar in step with premium status for the whole life of the activity.
        ProfileManager.observeStatusIsPremium().observe(this, Observer {
            ActivityCompat.requireViewById<AppCompatImageView>(this, R.id.iv_account_avatar).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    if (it) R.drawable.ic_avatar_premium
                    else R.drawable.ic_avatar_not_premium
                )
            )
        })
        // Must run before the fragment check below, which reads shouldRedirectToLogin, and before
        // any fragment is built with from.
        getParamFrom(savedInstanceState)
        // After recreation the fragment manager has already restored the shown fragment, so only
        // the tab links are rebuilt. Adding a fragment here would replace the restored one.
        when (supportFragmentManager.findFragmentById(R.id.fl_fragment_account)) {
            is RegisterFragment -> {
                showHeader()
                activateLinkConnection()
            }
            is LogInFragment -> {
                showHeader()
                activateLinkRegister()
            }
            is RefuseCreateAccountFragment, is RegisterSuccessFragment -> {
                // restored screen without tabs, only the close button is set up
                hideHeader()
            }
            else -> if (shouldRedirectToLogin) addConnectionFragment() else addRegisterFragment()
        }

        // activateLink reads the current premium value once, so the links are rebuilt on each
        // status change to pick up the new color.
        ProfileManager.observeStatusIsPremium().observe(this, Observer {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.fl_fragment_account)
            if (currentFragment is RegisterFragment) {
                activateLinkConnection()
            } else {
                activateLinkRegister()
            }
        })
    }

    /**
     * Used while the register screen is shown: the register tab is greyed out and the connection
     * tab is colored and switches to login on click.
     */
    private fun activateLinkConnection() {
        deactivateLink(
            ActivityCompat.requireViewById(this, R.id.tv_account_register),
            ActivityCompat.requireViewById(this, R.id.underline_register),
            getString(R.string.account_tab_register)
        )
        activateLink(
            ActivityCompat.requireViewById(this, R.id.tv_account_connection),
            ActivityCompat.requireViewById(this, R.id.underline_connection),
            getString(R.string.account_tab_connection),
            View.OnClickListener { addConnectionFragment() }
        )
    }

    /**
     * Mirror of activateLinkConnection, used while the login screen is shown.
     */
    private fun activateLinkRegister() {
        deactivateLink(
            ActivityCompat.requireViewById(this, R.id.tv_account_connection),
            ActivityCompat.requireViewById(this, R.id.underline_connection),
            getString(R.string.account_tab_connection)
        )
        activateLink(
            ActivityCompat.requireViewById(this, R.id.tv_account_register),
            ActivityCompat.requireViewById(this, R.id.underline_register),
            getString(R.string.account_tab_register),
            View.OnClickListener { addRegisterFragment() }
        )
    }

    private fun activateLink(
        textView: AppCompatTextView,
        underline: View,
        text: String,
        onClickListener: View.OnClickListener
    ) {
        // The value is null until a status has been emitted; getStatusColor treats that as not
        // premium.
        val statusColor = getStatusColor(ProfileManager.observeStatusIsPremium().value)
        textView.setTextColor(statusColor)
        underline.setBackgroundColor(statusColor)
        underline.setVisible()
        textView.text = text
        textView.setOnClickListener(onClickListener)
    }

    private fun deactivateLink(textView: AppCompatTextView, underline: View, text: String) {
        underline.setGone()
        textView.setTextColor(ContextCompat.getColor(this, R.color.account_tab_text))
        textView.background = null
        textView.text = text
        textView.setOnClickListener(null)
    }

    private fun getStatusColor(premium: Boolean?): Int {
        return ContextCompat.getColor(
            this,
            if (premium == true) R.color.premium else R.color.not_premium
        )
    }

    private fun addRegisterFragment() {
        showHeader()
        activateLinkConnection()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment_account, RegisterFragment.newInstance(from))
            .commit()
    }

    private fun addConnectionFragment() {
        showHeader()
        activateLinkRegister()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment_account, LogInFragment.newInstance())
            .commit()
    }

    private fun getParamFrom(savedInstanceState: Bundle?) {
        // Saved state takes precedence over the launching intent. Without an intent, each value
        // falls back to its default.
        val fromNumber = (if (savedInstanceState != null) {
            savedInstanceState.getInt(FROM)
        } else intent?.getIntExtra(FROM, AccountFlowFrom.UNKNOWN.ordinal))
            ?: AccountFlowFrom.UNKNOWN.ordinal

        allowBack = (if (savedInstanceState != null) {
            savedInstanceState.getBoolean(ALLOW_BACK)
        } else intent?.getBooleanExtra(ALLOW_BACK, false))
            ?: false

        shouldRedirectToLogin = (if (savedInstanceState != null) {
            savedInstanceState.getBoolean(REDIRECT_LOGIN)
        } else intent?.getBooleanExtra(REDIRECT_LOGIN, false))
            ?: false

        // Out-of-range ordinals, for example -1, are ignored and leave from as UNKNOWN.
        if (fromNumber != AccountFlowFrom.UNKNOWN.ordinal && fromNumber >= 0 && fromNumber < AccountFlowFrom.values().size) {
            from = AccountFlowFrom.values()[fromNumber]
        }
    }

    override fun goToRegisterSuccess() {
        hideHeader()
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_fragment_account,
                // The success screen takes the app's enum of the same origins, matched by name.
                RegisterSuccessFragment.newInstance(com.dranelor.liberation.viewmodels.AccountFlowFrom.valueOf(from.name))
            )
            .commit()
    }

    /**
     * Named on the back stack so goToCreateAccount can pop it, and so back returns to the previous
     * screen.
     */
    override fun goToRefuseToCreateAccount() {
        hideHeader()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment_account, RefuseCreateAccountFragment.newInstance())
            .addToBackStack(TAG_BACKSTRACK_REFUSE).commit()
    }

    override fun goToCreateAccount() {
        showHeader()
        // The refusal screen is popped before the register screen is shown again, so back cannot
        // return to it.
        supportFragmentManager.popBackStack(
            TAG_BACKSTRACK_REFUSE, FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment_account, RegisterFragment.newInstance(from))
            .commit()
    }

    /**
     * Back is ignored unless allowed, except on the refusal screen, where it pops back to the
     * screen with the header.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_fragment_account)
        if (allowBack || fragment is RefuseCreateAccountFragment) {
            super.onBackPressed()
            showHeader()
        }
    }

    /**
     * The back arrow is shown only when back is allowed, and it finishes the activity rather than
     * popping fragments.
     */
    private fun showHeader() {
        ActivityCompat.requireViewById<ConstraintLayout>(this, R.id.cl_account_header).setVisible()
        if (allowBack) {
            ActivityCompat.requireViewById<AppCompatImageView>(this, R.id.iv_account_toolbar_back).setVisible()
            ActivityCompat.requireViewById<AppCompatImageView>(this, R.id.iv_account_toolbar_back).setOnClickListener {
                finish()
            }
        } else {
            ActivityCompat.requireViewById<AppCompatImageView>(this, R.id.iv_account_toolbar_back).setGone()
            ActivityCompat.requireViewById<AppCompatImageView>(this, R.id.iv_account_toolbar_back).setOnClickListener(null)
        }
        ActivityCompat.requireViewById<AppCompatImageView>(this, R.id.iv_account_toolbar_close).setGone()
    }

    /**
     * Header-less screens offer only the close button.
     */
    private fun hideHeader() {
        ActivityCompat.requireViewById<ConstraintLayout>(this, R.id.cl_account_header).setGone()
        ActivityCompat.requireViewById<AppCompatImageView>(this, R.id.iv_account_toolbar_back).setGone()
        ActivityCompat.requireViewById<AppCompatImageView>(this, R.id.iv_account_toolbar_close).setVisible()
        ActivityCompat.requireViewById<AppCompatImageView>(this, R.id.iv_account_toolbar_close).setOnClickListener {
            finish()
        }
    }

    /**
     * Written so getParamFrom can read the same values after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(FROM, from.ordinal)
        outState.putBoolean(ALLOW_BACK, allowBack)
        outState.putBoolean(REDIRECT_LOGIN, shouldRedirectToLogin)
        super.onSaveInstanceState(outState)
    }

    companion object {

        /**
         * Opens on the register screen with back allowed.
         */
        fun launch(context: Context, from: AccountFlowFrom): Intent {
            return Intent(context, AccountActivity::class.java).apply {
                putExtra(REDIRECT_LOGIN, false)
                putExtra(ALLOW_BACK, true)
                putExtra(FROM, from.ordinal)
            }
        }

        /**
         * Opens on the login screen with back allowed.
         */
        fun launchLogin(context: Context, from: AccountFlowFrom): Intent {
            return Intent(context, AccountActivity::class.java).apply {
                putExtra(REDIRECT_LOGIN, true)
                putExtra(ALLOW_BACK, true)
                putExtra(FROM, from.ordinal)
            }
        }

        /**
         * Opens on the register screen with back disabled.
         */
        fun launchWithForbidBack(context: Context, from: AccountFlowFrom): Intent {
            return Intent(context, AccountActivity::class.java).apply {
                putExtra(REDIRECT_LOGIN, false)
                putExtra(ALLOW_BACK, false)
                putExtra(FROM, from.ordinal)
            }
        }
    }
}
