/*
 * Runs the account registration form. onViewCreated gets a RegisterViewModel and starts observing
 * its form state, which drives the error borders, snackbars, spinner and submit button. It then
 * restores any saved input. Each onResume wires the controls to forward changes to the view model,
 * and onPause clears the gender and checkbox listeners. onSaveInstanceState writes the view
 * model's current form state and the flow origin into the bundle so that onViewCreated can restore
 * them. Success and the back link both navigate through the hosting NavigationAccount activity,
 * and the premium status tints the controls.
 */
package com.lanriria.profile.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.RadioGroup

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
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
import com.lanriria.analytics.BatchManager
import com.lanriria.profile.ProfileManager
import com.lanriria.profile.R
import com.lanriria.profile.activities.NavigationAccount
import com.lanriria.profile.manager.PlayStoreDataSource
import com.lanriria.profile.viewmodels.Gender
import com.lanriria.profile.viewmodels.RegisterViewModel
import com.lanriria.profile.viewmodels.RegisterViewModelFactory
import com.dranelor.liberation.common.AccountFlowFrom
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.tools.android.afterTextChanged
import com.dranelor.liberation.common.tools.android.launchStandardTab
import com.dranelor.liberation.common.tools.android.setColorFilter
import com.dranelor.liberation.firebase.base.FirebaseRC

class RegisterFragment : Fragment() {
    /**
     * Kept so that resetUnknownError can dismiss the snackbar that displayUnknownError showed
     * last.
     */
    private var snackbarUnknownError: Snackbar? = null
    private lateinit var viewModel: RegisterViewModel
    private var snackbarTosError: Snackbar? = null
    /**
     * Origin of the account flow, passed to viewModel.validate. It stays UNKNOWN unless
     * getParamFrom finds a usable ordinal.
     */
    private var from: AccountFlowFrom = AccountFlowFrom.UNKNOWN

    /**
     * Resolves the flow origin from an ordinal. Bundle.getInt returns 0 when the key is absent,
     * and a missing arguments bundle falls back to the UNKNOWN ordinal.
     */
    private fun getParamFrom(savedInstanceState: Bundle?) {
        // A saved bundle, which keeps the origin under the same key, takes precedence over the
        // arguments.
        val fromOrdinal = savedInstanceState?.getInt(ARG_FROM)
                ?: this.arguments?.getInt(
                        ARG_FROM,
                        AccountFlowFrom.UNKNOWN.ordinal
                )
                ?: AccountFlowFrom.UNKNOWN.ordinal
        // Only accepts an in-range ordinal other than UNKNOWN. For example, with five enum values,
        // ordinal 2 selects values()[2], while 7 or -1 leaves from unchanged.
        if (fromOrdinal != AccountFlowFrom.UNKNOWN.ordinal
            && fromOrdinal >= 0
            && fromOrdinal < AccountFlowFrom.values().size
        ) {
            from = AccountFlowFrom.values()[fromOrdinal]
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory gets the application context, not the view's context.
        val viewModelFactory = RegisterViewModelFactory(view.context.applicationContext)
        // Scoped to this fragment, so the same view model instance is returned after the view is
        // recreated.
        viewModel = ViewModelProvider(this, viewModelFactory).get(RegisterViewModel::class.java)
        // Observed with the view lifecycle, so updates stop when the view is destroyed. A null or
        // false status uses the not_premium color.
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner, Observer<Boolean> {
            if (it == true) brandForm(R.color.premium) else brandForm(R.color.not_premium)
        })
        // toggleShowPassword and observeState run before the restore below, and the restore calls
        // viewModel.checkGender, so viewModel must already be assigned by that point.
        toggleShowPassword()
        observeState()
        getParamFrom(savedInstanceState)
        restoreSavedInstanceState(savedInstanceState)
        // The back link hides the keyboard first. If the host is not a NavigationAccount, it does
        // nothing beyond that.
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_back)
                .setOnClickListener {
                    hideKeyboard(view.context, it)
                    (activity as? NavigationAccount)?.goToRefuseToCreateAccount()
                }
        // Sent on every view creation, including recreations after a configuration change.
        BatchManager.sendEvent(BatchManager.BatchEvent.VISITED_REGISTRATION_PAGE)
    }

    /**
     * Listeners are attached here, after onViewCreated has restored the fields. Setting the
     * restored text and checkboxes therefore does not trigger their listeners.
     */
    override fun onResume() {
        super.onResume()
        observeFormField()
        // The screen tag is sent on every resume, not only the first.
        ATManager.sendScreenForLoginAbo(
                ATManager.Screen.LOGIN_ABO,
                "compte::creer_un_compte"
        )
    }

    override fun onPause() {
        super.onPause()
        // Undoes the listener wiring done in onResume.
        stopObserveFormField()
    }

    /**
     * Clears the gender group's listener and the three checkbox listeners. Each text field gets an
     * extra watcher that does nothing.
     */
    private fun stopObserveFormField() {
        requireView().findViewById<RadioGroup>(R.id.rg_register_gender)
                ?.setOnCheckedChangeListener(null)
        // Watcher that ignores every text change
        val emptyWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        requireView().findViewById<AppCompatEditText>(R.id.et_register_firstname)?.addTextChangedListener(
                emptyWatcher
        )
        requireView().findViewById<AppCompatEditText>(R.id.et_register_name)?.addTextChangedListener(
                emptyWatcher
        )
        requireView().findViewById<AppCompatEditText>(R.id.et_register_email)?.addTextChangedListener(
                emptyWatcher
        )
        requireView().findViewById<AppCompatEditText>(R.id.et_register_password)?.addTextChangedListener(
                emptyWatcher
        )
        requireView().findViewById<AppCompatCheckBox>(R.id.checkbox_newsletters)
                ?.setOnCheckedChangeListener(null)
        requireView().findViewById<AppCompatCheckBox>(R.id.checkbox_partner)
                ?.setOnCheckedChangeListener(null)
        requireView().findViewById<AppCompatCheckBox>(R.id.checkbox_termsofservice)
                ?.setOnCheckedChangeListener(null)
    }

    /**
     * Does nothing when there is no saved state. Only the gender is pushed to the view model here;
     * text and checkbox values go into the views only.
     */
    private fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // An ordinal matching neither MALE nor FEMALE leaves both radio buttons unchecked.
            val gender = savedInstanceState.getInt(SAVED_GENDER_KEY)
            when (gender) {
                Gender.MALE.ordinal -> {
                    // The group listener is not attached yet at this point, so checkGender is
                    // called explicitly on the next lines.
                    ViewCompat.requireViewById<AppCompatRadioButton>(requireView(), R.id.rb_register_male).isChecked =
                            true
                    viewModel.checkGender(Gender.MALE)
                }
                Gender.FEMALE.ordinal -> {
                    ViewCompat.requireViewById<AppCompatRadioButton>(requireView(), R.id.rb_register_female).isChecked =
                            true
                    viewModel.checkGender(Gender.FEMALE)
                }
            }
            val firstName = savedInstanceState.getString(SAVED_FIRSTNAME_KEY)
            ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_firstname)
                    .setText(firstName)
            val name = savedInstanceState.getString(SAVED_NAME_KEY)
            ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_name).setText(name)
            val email = savedInstanceState.getString(SAVED_EMAIL_KEY)
            ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_email).setText(email)
            val password = savedInstanceState.getString(SAVED_PASSWORD_KEY)
            ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_password)
                    .setText(password)
            // A missing boolean key reads as false, which leaves the checkbox unchecked.
            ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_newsletters)
                    .isChecked = savedInstanceState.getBoolean(SAVED_NEWSLETTER_KEY)
            ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_partner).isChecked =
                    savedInstanceState.getBoolean(SAVED_PARTNER_KEY)
            ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_termsofservice)
                    .isChecked = savedInstanceState.getBoolean(SAVED_TOS_KEY)
        }
    }

    /**
     * The origin is always saved. The form fields are saved only when the view model has emitted a
     * form state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ARG_FROM, from.ordinal)
        viewModel.observeFormState().value?.let {
            outState.putInt(SAVED_GENDER_KEY, it.gender.ordinal)
            outState.putString(SAVED_FIRSTNAME_KEY, it.firstName)
            outState.putString(SAVED_NAME_KEY, it.name)
            outState.putString(SAVED_EMAIL_KEY, it.email)
            // The password is written into the saved state along with the other fields.
            outState.putString(SAVED_PASSWORD_KEY, it.password)
            outState.putBoolean(SAVED_NEWSLETTER_KEY, it.newsletter)
            outState.putBoolean(SAVED_PARTNER_KEY, it.partner)
            outState.putBoolean(SAVED_TOS_KEY, it.tos)
        }
    }

    /**
     * Forwards every control change to its matching check method on the view model, which then
     * publishes a new form state.
     */
    private fun observeFormField() {
        ViewCompat.requireViewById<RadioGroup>(requireView(), R.id.rg_register_gender)
                .setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == R.id.rb_register_male) {
                        viewModel.checkGender(Gender.MALE)
                    } else {
                        viewModel.checkGender(Gender.FEMALE)
                    }
                }
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_firstname)
                .afterTextChanged {
                    viewModel.checkFirstName(it)
                }
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_name).afterTextChanged {
            viewModel.checkName(it)
        }
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_email).afterTextChanged {
            viewModel.checkEmail(it)
        }
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_password)
                .afterTextChanged {
                    viewModel.checkPassword(it)
                }
        ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_newsletters)
                .setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                    viewModel.checkNewsletters(
                            isChecked
                    )
                }
        ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_partner)
                .setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                    viewModel.checkPartner(
                            isChecked
                    )
                }
        // Opens the terms URL from Firebase remote config in a tab, using the checkbox's context.
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.text_termsofservice)
                .setOnClickListener {
                    launchStandardTab(ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_termsofservice)
                            .context, FirebaseRC.accountConfig.termAndConditionUrl)
                }
        ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_termsofservice)
                .setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                    viewModel.checkTos(
                            isChecked
                    )
                }
    }

    /**
     * Redraws every error, the spinner and the submit button on each form state emission. An empty
     * error string means that field has no error.
     */
    private fun observeState() {
        viewModel.observeFormState().observe(viewLifecycleOwner, Observer { formState ->
            context?.let {
                if (formState.unknownError.isNotEmpty()) {
                    displayUnknownError(formState.unknownError)
                } else {
                    resetUnknownError()
                }
                if (formState.firstNameError.isNotEmpty()) {
                    displayFirstNameError(it, formState.firstNameError)
                } else {
                    resetFirstNameError(it)
                }
                if (formState.nameError.isNotEmpty()) {
                    displayNameError(it, formState.nameError)
                } else {
                    resetNameError(it)
                }
                if (formState.emailError.isNotEmpty()) {
                    displayEmailError(it, formState.emailError)
                } else {
                    resetEmailError(it)
                }
                if (formState.passwordError.isNotEmpty()) {
                    displayPasswordError(it, formState.passwordError)
                } else {
                    resetPasswordError(it)
                }
                if (formState.tosError.isNotEmpty()) {
                    displayTosError(formState.tosError)
                } else {
                    resetTosError()
                }
                loadingState(formState.isLoading)
                // This runs after loadingState. Because both calls set or clear the submit
                // listeners, whatever this branch sets is what stays on the buttons.
                if (formState.activateButtonValidate) {
                    activateButtonValidate()
                } else {
                    disableButtonValidate()
                }
            }
        })
        // Navigates on every success emission, and only when the host is a NavigationAccount.
        viewModel.observeFormSuccess().observe(viewLifecycleOwner, Observer {
            (activity as? NavigationAccount)?.goToRegisterSuccess()
        })
    }

    /**
     * Shows the snackbar in the activity's cl_account layout. If that layout is missing, nothing
     * is shown.
     */
    private fun displayUnknownError(errorMsg: String) {
        val clRoot =
                activity?.findViewById<CoordinatorLayout>(R.id.cl_account)
        if (clRoot != null) {
            // Replaces the stored reference, so any earlier snackbar can no longer be dismissed by
            // resetUnknownError.
            snackbarUnknownError = Snackbar.make(clRoot, errorMsg, Snackbar.LENGTH_LONG)
            snackbarUnknownError?.show()
        }
    }

    private fun resetUnknownError() {
        snackbarUnknownError?.dismiss()
    }

    /**
     * Marks the field with the error border and shows the message under it.
     */
    private fun displayFirstNameError(context: Context, errorMsg: String) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_firstname)
                .background =
                ContextCompat.getDrawable(context, R.drawable.border_edittext_error)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_firstname_error)
                .setVisible()
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_firstname_error)
                .text = errorMsg
    }

    /**
     * Restores the normal border and removes the message from the layout.
     */
    private fun resetFirstNameError(context: Context) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_firstname)
                .background =
                ContextCompat.getDrawable(context, R.drawable.border_edittext)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_firstname_error)
                .setGone()

    }

    /**
     * Same error treatment as the first-name field, applied to the name field.
     */
    private fun displayNameError(context: Context, errorMsg: String) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_name).background =
                ContextCompat.getDrawable(context, R.drawable.border_edittext_error)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_name_error).setVisible()
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_name_error).text =
                errorMsg

    }

    private fun resetNameError(context: Context) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_name).background =
                ContextCompat.getDrawable(context, R.drawable.border_edittext)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_name_error).setGone()
    }

    /**
     * Same error treatment as the first-name field, applied to the email field.
     */
    private fun displayEmailError(context: Context, errorMsg: String) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_email).background =
                ContextCompat.getDrawable(context, R.drawable.border_edittext_error)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_email_error).setVisible()
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_email_error).text =
                errorMsg

    }

    private fun resetEmailError(context: Context) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_email).background =
                ContextCompat.getDrawable(context, R.drawable.border_edittext)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_email_error).setGone()
    }

    /**
     * Same error treatment as the first-name field, applied to the password field.
     */
    private fun displayPasswordError(context: Context, errorMsg: String) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_password).background =
                ContextCompat.getDrawable(context, R.drawable.border_edittext_error)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_password_error)
                .setVisible()
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_password_error).text =
                errorMsg
    }

    private fun resetPasswordError(context: Context) {
        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_password).background =
                ContextCompat.getDrawable(context, R.drawable.border_edittext)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_password_error).setGone()
    }

    /**
     * Uses its own snackbar reference, so the terms error and the unknown error are dismissed
     * independently.
     */
    private fun displayTosError(errorMsg: String) {
        val clRoot =
                activity?.findViewById<CoordinatorLayout>(R.id.cl_account)
        if (clRoot != null) {
            snackbarTosError = Snackbar.make(clRoot, errorMsg, Snackbar.LENGTH_LONG)
            snackbarTosError?.show()
        }
    }

    private fun resetTosError() {
        snackbarTosError?.dismiss()
    }

    /**
     * One shared instance is attached to both the image and the text of the submit button. It
     * passes the flow origin and a PlayStoreDataSource built from the clicked view's context, then
     * logs the click event.
     */
    private val validateClickListener: View.OnClickListener = View.OnClickListener {
        viewModel.validate(from, PlayStoreDataSource(it.context))
        BatchManager.sendEvent(BatchManager.BatchEvent.CLICKED_REGISTER_BUTTON)
    }

    private fun toggleShowPassword() {
        // The local flag is captured by the click lambda and starts true each time the view is
        // created. The first tap shows the password as plain text and sets the flag to false. The
        // second tap masks it again and sets the flag back to true.
        var showPassword = true
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.iv_show_password)
                .setOnClickListener {
                    if (showPassword) {
                        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_password)
                                .transformationMethod = HideReturnsTransformationMethod.getInstance()
                        showPassword = false
                    } else {
                        ViewCompat.requireViewById<AppCompatEditText>(requireView(), R.id.et_register_password)
                                .transformationMethod = PasswordTransformationMethod.getInstance()
                        showPassword = true
                    }
                }
    }

    /**
     * Makes the submit button fully opaque and clickable. The arrow only gets its opacity changed,
     * never a click listener.
     */
    private fun activateButtonValidate() {
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_register_validate)
                .alpha = 1f
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_register_validate)
                .setOnClickListener(validateClickListener)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_text_validate)
                .alpha = 1f
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_text_validate)
                .setOnClickListener(validateClickListener)
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.iv_register_arrow)
                .alpha = 1f
    }

    /**
     * Dims the submit button to half opacity and removes its click listeners, so taps do nothing.
     */
    private fun disableButtonValidate() {
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_register_validate)
                .alpha = 0.5f
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_register_validate)
                .setOnClickListener(null)
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_text_validate)
                .alpha = 0.5f
        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_text_validate)
                .setOnClickListener(null)
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.iv_register_arrow)
                .alpha = 0.5f
    }

    /**
     * While loading, the spinner replaces the arrow and submit taps are ignored. Otherwise the
     * arrow returns and the listener is set again.
     */
    private fun loadingState(isLoading: Boolean) {
        val progressVisibility: Int
        val arrowVisibility: Int
        if (isLoading) {
            progressVisibility = View.VISIBLE
            arrowVisibility = View.GONE
            ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_register_validate)
                    .setOnClickListener(null)
            ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_text_validate)
                    .setOnClickListener(null)
        } else {
            progressVisibility = View.GONE
            arrowVisibility = View.VISIBLE
            ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_register_validate)
                    .setOnClickListener(validateClickListener)
            ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_register_text_validate)
                    .setOnClickListener(validateClickListener)
        }
        ViewCompat.requireViewById<ContentLoadingProgressBar>(requireView(), R.id.clp_register_progress)
                .visibility = progressVisibility
        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.iv_register_arrow).visibility =
                arrowVisibility
    }

    /**
     * Tints the radio buttons and checkboxes with the given color resource. The radio buttons use
     * the support tint property.
     */
    private fun brandForm(@ColorRes colorId: Int) {
        context?.let { ctx ->
            val colorStateList = ContextCompat.getColorStateList(ctx, colorId)
            ViewCompat.requireViewById<AppCompatRadioButton>(requireView(), R.id.rb_register_male)
                    .supportButtonTintList = colorStateList
            ViewCompat.requireViewById<AppCompatRadioButton>(requireView(), R.id.rb_register_female)
                    .supportButtonTintList = colorStateList
            ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_newsletters)
                    .buttonTintList = colorStateList
            ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_partner)
                    .buttonTintList = colorStateList
            ViewCompat.requireViewById<AppCompatCheckBox>(requireView(), R.id.checkbox_termsofservice)
                    .buttonTintList = colorStateList

            // A fresh copy of the round border is tinted with the same color. If getDrawable
            // returns null, the button ends up with no background.
            val background = ContextCompat.getDrawable(ctx, R.drawable.round_border)
            background?.setColorFilter(ContextCompat.getColor(ctx, colorId))
            ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_register_validate)
                    .background =
                    background
        }
    }

    /**
     * Keys for the saved form fields in the instance state bundle.
     */
    companion object {
        const val SAVED_GENDER_KEY: String = "KEY_GENDER"
        const val SAVED_FIRSTNAME_KEY: String = "KEY_FIRSTNAME"
        const val SAVED_NAME_KEY: String = "KEY_NAME"
        const val SAVED_EMAIL_KEY: String = "KEY_EMAIL"
        const val SAVED_PASSWORD_KEY: String = "KEY_PASSWORD"
        const val SAVED_NEWSLETTER_KEY: String = "KEY_NEWSLETTER"
        const val SAVED_PARTNER_KEY: String = "KEY_PARTNER"
        const val SAVED_TOS_KEY: String = "KEY_TOS"

        /**
         * Shared by the arguments and the saved state, so getParamFrom reads both with the same
         * key.
         */
        private const val ARG_FROM = "FROM"

        /**
         * Stores the origin as its ordinal, which getParamFrom reads back and range-checks.
         */
        fun newInstance(from: AccountFlowFrom): RegisterFragment {
            val fragment = RegisterFragment()
            val args = Bundle()
            args.putInt(ARG_FROM, from.ordinal)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Hides the soft keyboard using the given view's window token. Flags are 0.
     */
    private fun hideKeyboard(context: Context, view: View) {
        val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
