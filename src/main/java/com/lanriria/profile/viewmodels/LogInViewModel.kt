/*
 * Backs a log-in form. Each field edit is validated into one mutable LogInState, which is
 * re-posted through LiveData so the screen can show field errors and enable its submit button.
 * validate() reads only what checkEmail and checkPassword stored, so those must run first. It
 * sends the credentials to the log-in interactor. On success the token is stored and handed to the
 * profile manager, whose own LiveData reports when the later flow ends.
 */
package com.lanriria.profile.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanriria.profile.R
import com.lanriria.profile.interactors.LogInCallback
import com.lanriria.profile.interactors.LogInInteractorInterface
import com.lanriria.profile.manager.AuthentificationFlowFrom
import com.lanriria.profile.manager.FetchProfileManagerInterface
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.firebase.base.FirebaseRC

import java.util.regex.Pattern

class LogInViewModel(
        private val resourceProvider: ResourceProviderInterface,
        private val emailRegex: Pattern,
        private val logInInteractor: LogInInteractorInterface,
        private val fetchProfileManager: FetchProfileManagerInterface,
        private val localStorage: LocalStorage
) : ViewModel() {

    /**
     * Every post carries this same formState instance, so observers read its fields as they stand
     * when postValue delivers it on the main thread.
     */
    private val formStateLiveData = MutableLiveData<LogInState>()
    private val formState = LogInState()

    /**
     * An empty email gets the missing-field message. A non-empty one that the whole pattern does
     * not match gets the format message. A match clears the error to "".
     */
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
            formState.passwordError = ""
            formStateLiveData.postValue(formState)
        }
        toggleValidateButton()
    }

    /**
     * Enabled only when both fields are filled, both errors are "" and no request is in flight;
     * for example, a valid email with password "" leaves it disabled.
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
     * Does nothing if a field is empty or has an error, and it does not look at isLoading.
     */
    fun validate() {
        if (checkAllFieldAreNotEmpty() && checkNoErrorInField()) {
            formState.isLoading = true
            formState.activateButtonValidate = false
            formStateLiveData.postValue(formState)
            logInInteractor.logIn(formState.email, formState.password, object : LogInCallback {
                override fun onSuccess(token: String) {
                    // The token is stored before the profile fetch starts, and the same token is
                    // passed to that fetch.
                    localStorage.saveAccessToken(token)
                    fetchProfileManager.fetchProfile(token, AuthentificationFlowFrom.FROM_LOGIN)
                    formState.isLoading = false
                    formState.activateButtonValidate = true
                    formStateLiveData.postValue(formState)
                }

                override fun onError() {
                    formState.isLoading = false
                    // After a failed log-in the button stays disabled until the next checkEmail or
                    // checkPassword call re-runs toggleValidateButton.
                    formState.activateButtonValidate = false
                    formStateLiveData.postValue(formState)
                    formState.badLogInPasswordError = resourceProvider.getString(R.string.account_login_authentification_error)
                    // post a snapshot so the error is shown once, then clear it on the shared state
                    formStateLiveData.postValue(formState.copy())
                    formState.badLogInPasswordError = ""
                }
            })
        }
    }

    private fun checkAllFieldAreNotEmpty(): Boolean {
        return formState.email.isNotEmpty() && formState.password.isNotEmpty()
    }

    /**
     * An error field counts as clear only when it holds "", the value every check writes on
     * success.
     */
    private fun checkNoErrorInField(): Boolean {
        return formState.emailError.isEmpty() && formState.passwordError.isEmpty()
    }

    fun observeFormState(): LiveData<LogInState> = formStateLiveData

    /**
     * The end of the log-in flow is reported by the profile manager, not by formStateLiveData.
     */
    fun observeFormFlowFinishedNicely(): LiveData<Boolean> = fetchProfileManager.observeFlowFinishNicely()

    /**
     * Read through the FirebaseRC singleton at call time, not taken from the constructor.
     */
    fun getForgotPasswordUrl(): String {
        return FirebaseRC.accountConfig.fetchForgotPasswordUrl()
    }
}
