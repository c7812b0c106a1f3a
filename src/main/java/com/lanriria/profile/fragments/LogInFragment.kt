/*
 * Runs a log-in form whose email and password fields feed a view model, and draws the form state
 * that the view model publishes back. Each text change goes to checkEmail or checkPassword, and a
 * click on the validate button calls validate. Each emitted state sets the field error styling, a
 * snackbar for authentication errors, the button's enabled look and a progress indicator. A second
 * observable reports the outcome: success marks the user connected and finishes the activity,
 * failure shows a snackbar. The view model must be created in onViewCreated before any helper
 * runs, because every listener and observer reads it.
 */
package com.lanriria.profile.fragments

import android.content.Context
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.lanriria.analytics.ATManager
import com.lanriria.profile.ProfileManager
import com.lanriria.profile.R
import com.lanriria.profile.viewmodels.LogInState
import com.lanriria.profile.viewmodels.LogInViewModel
import com.lanriria.profile.viewmodels.LogInViewModelFactory
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.tools.android.afterTextChanged
import com.dranelor.liberation.common.tools.android.launchStandardTab
import com.dranelor.liberation.common.tools.android.setColorFilter

/**
 * Log in Fragment
 *
 */

class LogInFragment : Fragment() {

    /**
     * Assigned in onViewCreated; because the property is lateinit, any access before that
     * assignment throws.
     */
    private lateinit var viewModel: LogInViewModel
    /**
     * Holds the last authentication error snackbar so that a later state without that error can
     * dismiss it.
     */
    private var snackbarUnknownError: Snackbar? = null

    companion object {
        /**
         * onSaveInstanceState writes the field contents under these keys, and
         * restoreSavedInstanceState reads them back.
         */
        const val SAVED_EMAIL_KEY = "KEY_EMAIL"
        const val SAVED_PASSWORD_KEY = "KEY_PASSWORD"

        fun newInstance(): LogInFragment {
            return LogInFragment()
        }
    }

    /**
     * A single shared listener instance, attached to and removed from both the button image and
     * its label by activateButtonValidate, disableButtonValidate and loadingState.
     */
    private val validateClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            viewModel.validate()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment through ViewModelProvider(this), and built by the factory with
        // the application context rather than the view's own context.
        viewModel = ViewModelProvider(this, LogInViewModelFactory(view.context.applicationContext))[LogInViewModel::class.java]

        // Tints the validate button with the premium or non-premium color, and tints it again
        // whenever the status changes while the view exists.
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner, object : Observer<Boolean>{
            override fun onChanged(isPremium: Boolean) {
                if (isPremium) {
                    brandForm(R.color.premium)
                }else{
                    brandForm(R.color.not_premium)
                }
            }
        })

        // The field listeners are attached before restoreSavedInstanceState sets the text, so
        // restored text reaches the same afterTextChanged handlers as typed text whenever those
        // handlers react to setText.
        toggleShowPassword()
        observeFormField()
        observeState()
        restoreSavedInstanceState(savedInstanceState)

        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_forgot_password).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The URL comes from the view model and opens in a tab using the text view's
                // context, followed by an analytics event for the forgotten-password action.
                val url = viewModel.getForgotPasswordUrl()
                launchStandardTab(ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_forgot_password).context, url)
                ATManager.sendScreenForLoginAbo(ATManager.Screen.LOGIN_ABO, "Connexion", "MDP oublié -Form")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The screen view is reported on every resume, not only the first time the fragment is
        // shown.
        ATManager.sendScreenForLoginAbo(ATManager.Screen.LOGIN_ABO, "compte::connectezvous")
    }

    private fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        // On first creation the bundle is null and the fields keep their layout defaults; a
        // missing key gives null, which is passed to setText as it is.
        if (savedInstanceState != null) {
            val savedEmail = savedInstanceState.getString(SAVED_EMAIL_KEY)
            ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_email).setText(savedEmail)

            val savedPwd = savedInstanceState.getString(SAVED_PASSWORD_KEY)
            ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_password).setText(savedPwd)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // toString turns each field's Editable into the plain String that the restore path reads;
        // the password is stored the same way as the email.
        outState.putString(SAVED_EMAIL_KEY, ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_email).text.toString())
        outState.putString(SAVED_PASSWORD_KEY, ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_password).text.toString())
    }

    /**
     * Each edit is sent to the view model, which answers through the state observed in
     * observeState.
     */
    private fun observeFormField() {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_email)
            .afterTextChanged { email: String ->
                viewModel.checkEmail(email)
            }
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_password)
            .afterTextChanged { password: String ->
                viewModel.checkPassword(password)
            }
    }

    private fun observeState() {
        viewModel.observeFormState().observe(viewLifecycleOwner, object: Observer<LogInState> {
            override fun onChanged(state: LogInState) {
                // If the fragment is no longer attached, the whole state is ignored, since the
                // error drawables need a context.
                val ctx : Context = context ?: return
                // An empty string means no error. Each pair of branches either shows or clears its
                // part, so the screen always matches the latest state instead of keeping errors
                // from earlier states.
                if (state.badLogInPasswordError.isNotEmpty()) {
                    displayAuthentifiedError(state.badLogInPasswordError)
                } else {
                    resetUnknownError()
                }
                if (state.emailError.isNotEmpty()) {
                    displayEmailError(ctx, state.emailError)
                } else {
                    resetEmailError(ctx)
                }
                if (state.passwordError.isNotEmpty()) {
                    displayPasswordError(ctx, state.passwordError)
                } else {
                    resetPasswordError(ctx)
                }

                // Sets opacity and click listeners together, so the button's look always matches
                // whether it responds.
                if (state.activateButtonValidate) {
                    activateButtonValidate()
                }else{
                    disableButtonValidate()
                }

                // Runs after the button branch, so while loading its removal of the click
                // listeners overrides any listener activateButtonValidate just attached.
                loadingState(state.isLoading)
            }
        })

        viewModel.observeFormFlowFinishedNicely().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isValidated: Boolean) {
                // Success marks the user connected and closes the host activity; failure shows a
                // snackbar only if the host activity has the cl_account layout.
                if (isValidated) {
                    ProfileManager.setIsConnectedUser(true)
                    activity?.finish()
                } else {
                    activity?.findViewById<CoordinatorLayout>(R.id.cl_account)?.let {
                        Snackbar.make(it, getString(R.string.account_profile_error), Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Swaps in the error border and makes the message view visible with the given text.
     */
    private fun displayEmailError(ctx: Context, errorMsg: String) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_email).background =
            ContextCompat.getDrawable(ctx, R.drawable.border_edittext_error)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_email_error).setVisible()
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_email_error).text = errorMsg
    }

    /**
     * Restores the normal border and hides the message view with setGone.
     */
    private fun resetEmailError(ctx: Context) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_email).background =
            ContextCompat.getDrawable(ctx, R.drawable.border_edittext)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_email_error).setGone()
    }

    /**
     * Same treatment as the email field, applied to the password field and its own message view.
     */
    private fun displayPasswordError(ctx: Context, errorMsg: String) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_password).background =
            ContextCompat.getDrawable(ctx, R.drawable.border_edittext_error)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_password_error).setVisible()
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_password_error).text = errorMsg
    }

    private fun resetPasswordError(ctx: Context) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_password).background =
            ContextCompat.getDrawable(ctx, R.drawable.border_edittext)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_password_error).setGone()
    }

    /**
     * Each call makes a new snackbar and replaces the stored reference; if the activity has no
     * cl_account, nothing is shown and the reference is left as it was.
     */
    private fun displayAuthentifiedError(errorMsg: String) {
        activity?.findViewById<CoordinatorLayout>(R.id.cl_account)?.let {
            snackbarUnknownError = Snackbar.make(it, errorMsg, Snackbar.LENGTH_SHORT)
            snackbarUnknownError?.show()
        }
    }

    /**
     * The safe call makes this a no-op when no snackbar has been shown yet.
     */
    private fun resetUnknownError() {
        snackbarUnknownError?.dismiss()
    }

    private fun toggleShowPassword() {
        // This flag is captured by the click listener, and true means the next click reveals the
        // text. Trace: the first click sets HideReturnsTransformationMethod, so the text is
        // visible and the flag becomes false; the second click sets PasswordTransformationMethod,
        // so the text is masked again and the flag becomes true.
        var showPassword = true
        val buttonShowPassword =
            ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.iv_login_show_password)
        buttonShowPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (showPassword) {
                    ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_password)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                    showPassword = false
                } else {
                    ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_login_password)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                    showPassword = true
                }
            }
        })
    }

    /**
     * The image and the label both get full opacity and the shared listener; the arrow only gets
     * its opacity back.
     */
    private fun activateButtonValidate() {
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_login_validate).alpha = 1F
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_login_validate).setOnClickListener(validateClickListener)

        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_text_validate).alpha = 1F
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_text_validate).setOnClickListener(validateClickListener)

        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.iv_login_arrow).alpha = 1F
    }

    /**
     * Half opacity marks the button as disabled, and removing the listeners makes taps do nothing.
     */
    private fun disableButtonValidate() {
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_login_validate).alpha = 0.5F
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_login_validate).setOnClickListener(null)

        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_text_validate).alpha = 0.5F
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_text_validate).setOnClickListener(null)

        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.iv_login_arrow).alpha = 0.5F
    }

    /**
     * While loading, the progress bar replaces the arrow, and validate clicks are detached so a
     * request cannot be sent twice. When loading ends, the listener is attached again only if the
     * form state allows validation.
     */
    private fun loadingState(isLoading: Boolean) {
        // centerEnd is applied to the arrow and end to the progress bar; the defaults describe the
        // not-loading layout.
        var centerEnd = View.VISIBLE
        var end = View.GONE

        if (isLoading) {
            centerEnd = View.GONE
            end = View.VISIBLE
            ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_login_validate).setOnClickListener(null)
            ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_text_validate).setOnClickListener(null)
        }else if (viewModel.observeFormState().value?.activateButtonValidate == true){
            ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_login_validate).setOnClickListener(validateClickListener)
            ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_login_text_validate).setOnClickListener(validateClickListener)
        }

        ViewCompat.requireViewById<ContentLoadingProgressBar>(requireView(), R.id.clp_login_progress).visibility = end
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.iv_login_arrow).visibility = centerEnd
    }

    /**
     * color is a color resource id resolved through getColor. The round_border drawable is tinted
     * with it and set as the validate button background; nothing happens while the fragment has no
     * context.
     */
    private fun brandForm(color: Int) {
        context?.let {
            val background = ContextCompat.getDrawable(it, R.drawable.round_border)
            background?.setColorFilter(ContextCompat.getColor(it, color))
            ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_login_validate).background = background
        }

    }
}
