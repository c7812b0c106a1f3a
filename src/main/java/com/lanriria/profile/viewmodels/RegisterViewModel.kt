/*
 * Drives a registration form. Each field edit is validated into one mutable FormSubscribeState
 * that is re-posted through LiveData. The submit button is enabled only when a gender is chosen,
 * the four text fields are filled and no field error remains. validate() first requires accepted
 * terms, then sends the form to the register interactor. On success the token is saved, the user
 * is marked connected, the Play Store purchase status is synced and a second LiveData announces
 * the redirect origin; server field errors are mapped back onto the form.
 */
package com.lanriria.profile.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanriria.profile.ProfileManager
import com.lanriria.profile.R
import com.lanriria.profile.interactors.RegisterCallback
import com.lanriria.profile.interactors.RegisterInteractorInterface
import com.lanriria.profile.manager.PlayStoreDataSourceInterface
import com.lanriria.profile.manager.SyncInAppPlaystoreStatus
import com.lanriria.profile.models.ApiError
import com.dranelor.liberation.common.AccountFlowFrom
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.firebase.base.AccountConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.SubscribeInteractor

import java.util.regex.Pattern

class RegisterViewModel(
        private val resourceProvider: ResourceProviderInterface,
        private val emailRegex: Pattern,
        private val accountConfig: AccountConfigInterface,
        private val registerInteractor: RegisterInteractorInterface,
        private val prefDataSource: LocalStorage
) : ViewModel() {

    /**
     * The same formState instance is posted each time, so observers see its fields at delivery;
     * transient messages are posted as copies for that reason.
     */
    private val formStateLiveData = MutableLiveData<FormSubscribeState>()
    /**
     * Receives the origin a successful registration resolved to; it is never posted on failure.
     */
    private val redirectToSuccessFlow = MutableLiveData<AccountFlowFrom>()
    private val formState = FormSubscribeState()

    /**
     * Gender has no error message of its own. It only affects the button, and NOT_SELECTED keeps
     * the button off.
     */
    fun checkGender(gender: Gender) {
        formState.gender = gender
        toggleValidateButton()
    }

    fun checkFirstName(firstName: String) {
        formState.firstName = firstName
        if (firstName.isEmpty()) {
            formState.firstNameError = resourceProvider.getString(R.string.account_register_firstname_error)
            formStateLiveData.postValue(formState)
        } else {
            formState.firstNameError = ""
            formStateLiveData.postValue(formState)
        }
        toggleValidateButton()
    }

    fun checkName(name: String) {
        formState.name = name
        if (name.isEmpty()) {
            formState.nameError = resourceProvider.getString(R.string.account_register_name_error)
            formStateLiveData.postValue(formState)
        } else {
            formState.nameError = ""
            formStateLiveData.postValue(formState)
        }
        toggleValidateButton()
    }

    fun checkEmail(email: String) {
        formState.email = email
        if (email.isEmpty()) {
            formState.emailError = resourceProvider.getString(R.string.account_email_error)
            formStateLiveData.postValue(formState)
        } else {
            if (emailRegex.matcher(email).matches()) {
                formState.emailError = ""
                formStateLiveData.postValue(formState)

            } else {
                formState.emailError = resourceProvider.getString(R.string.account_email_format_error)
                formStateLiveData.postValue(formState)
            }
        }
        toggleValidateButton()
    }

    fun checkPassword(password: String) {
        formState.password = password
        if (password.isEmpty()) {
            formState.passwordError = resourceProvider.getString(R.string.account_password_error)
            formStateLiveData.postValue(formState)
        } else {
            // The rule is fetched from account config on every call. Its regex must match the
            // whole password, and on failure its own errorMsg is shown instead of a resource
            // string.
            val validationCriteriaPassword = accountConfig.fetchValidationCriteriaPassword()
            if (validationCriteriaPassword.regex.matches(password)) {
                formState.passwordError = ""
                formStateLiveData.postValue(formState)
            } else {
                formState.passwordError = validationCriteriaPassword.errorMsg
                formStateLiveData.postValue(formState)
            }
        }
        toggleValidateButton()
    }

    /**
     * Newsletter and partner do not call toggleValidateButton, as the button check does not read
     * them. They are only sent with the request, and newsletter also steers the redirect.
     */
    fun checkNewsletters(checked: Boolean) {
        formState.newsletter = checked
    }

    fun checkPartner(checked: Boolean) {
        formState.partner = checked
    }

    /**
     * Accepting clears tosError, but unchecking does not set it; that error is raised only when
     * validate() runs with tos false.
     */
    fun checkTos(accepted: Boolean) {
        formState.tos = accepted
        if (accepted) {
            formState.tosError = ""
        }
        toggleValidateButton()
    }

    /**
     * tos is not part of this check, so the button can be active while the terms are unaccepted.
     */
    private fun toggleValidateButton() {
        if (checkAllFieldAreNotEmpty() && checkNoErrorInField() && !formState.isLoading) {
            formState.activateButtonValidate = true
            formStateLiveData.postValue(formState)
        } else {
            formState.activateButtonValidate = false
            formStateLiveData.postValue(formState)
        }
    }

    /**
     * playStoreDataSourceInterface is used only after a successful registration, to build the
     * purchase-status sync.
     */
    fun validate(from: AccountFlowFrom, playStoreDataSourceInterface: PlayStoreDataSourceInterface) {
        if (!formState.tos) {
            formState.tosError = resourceProvider.getString(R.string.account_register_termorservice_error)
            // post a snapshot so the error is shown once, then clear it on the shared state
            formStateLiveData.postValue(formState.copy())
            formState.tosError = ""
        } else {
            // If a field is empty or has an error, nothing is posted and no request is sent.
            if (checkAllFieldAreNotEmpty() && checkNoErrorInField()) {
                formState.isLoading = true
                formState.activateButtonValidate = false
                formStateLiveData.postValue(formState)
                registerInteractor.register(
                        formState.gender,
                        formState.firstName,
                        formState.name,
                        formState.email,
                        formState.password,
                        formState.newsletter,
                        formState.partner,
                        object : RegisterCallback {
                            override fun onSuccess(token: String) {
                                formState.isLoading = false
                                formState.activateButtonValidate = true
                                formStateLiveData.postValue(formState)
                                // The token is saved and the user marked connected before the Play
                                // Store sync runs and before the redirect is posted.
                                prefDataSource.saveAccessToken(token)
                                ProfileManager.setIsConnectedUser(true)
                                SyncInAppPlaystoreStatus(FirebaseRC.inAppConfig, playStoreDataSourceInterface, SubscribeInteractor()).syncInAppPlaystoreStatus(false)
                                // Example: FROM_NEWSLETTER with the newsletter box unchecked gives
                                // UNKNOWN, while FROM_BOOKMARK is kept whatever the boxes say;
                                // every other origin also becomes UNKNOWN.
                                val fromWhere = when {
                                    from == AccountFlowFrom.FROM_NEWSLETTER && formState.newsletter -> AccountFlowFrom.FROM_NEWSLETTER
                                    from == AccountFlowFrom.FROM_BOOKMARK -> AccountFlowFrom.FROM_BOOKMARK
                                    else -> AccountFlowFrom.UNKNOWN
                                }
                                redirectToSuccessFlow.postValue(fromWhere)
                            }

                            override fun onError(errors: List<ApiError>) {
                                // The button stays off here. Mapped errors remain until the
                                // affected field's check clears them, and that edit re-enables it.
                                formState.isLoading = false
                                formState.activateButtonValidate = false
                                // Each server error is routed by propertyPath to a field error,
                                // with "lastName" feeding nameError. Paths other than these four
                                // are ignored.
                                errors.forEach {
                                    when (it.propertyPath) {
                                        "lastName" -> formState.nameError = it.message
                                        "email" -> formState.emailError = it.message
                                        "firstName" -> formState.firstNameError = it.message
                                        "rawPassword" -> formState.passwordError = it.message
                                    }
                                }
                                formStateLiveData.postValue(formState)
                            }

                            // Unlike onError, the button is re-enabled at once. The message goes
                            // out in a copy and is then cleared on the shared state, as with
                            // tosError.
                            override fun onUnknownError() {
                                formState.unknownError = resourceProvider.getString(R.string.account_register_unknown_error)
                                formState.isLoading = false
                                formState.activateButtonValidate = true
                                formStateLiveData.postValue(formState.copy())
                                formState.unknownError = ""
                            }
                        })
            }
        }
    }

    /**
     * Gender counts as filled once it is anything but NOT_SELECTED.
     */
    private fun checkAllFieldAreNotEmpty(): Boolean {
        return formState.gender != Gender.NOT_SELECTED && formState.firstName.isNotEmpty() && formState.name.isNotEmpty() && formState.email.isNotEmpty() && formState.password.isNotEmpty()
    }

    private fun checkNoErrorInField(): Boolean {
        return formState.firstNameError.isEmpty() && formState.nameError.isEmpty() && formState.emailError.isEmpty() && formState.passwordError.isEmpty()
    }

    fun observeFormState(): LiveData<FormSubscribeState> = formStateLiveData

    /**
     * Emits only after a successful registration, with the origin chosen in onSuccess.
     */
    fun observeFormSuccess(): LiveData<AccountFlowFrom> = redirectToSuccessFlow
}
