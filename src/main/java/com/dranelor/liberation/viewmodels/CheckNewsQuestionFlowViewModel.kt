/*
 * Drives the submission of a reader question. The screen moves to validation through
 * goToStepValidateQuestion. submitQuestion then checks the email, asks the interactor for a
 * captcha token and, on success, posts the stored question in viewModelScope. Results arrive as
 * one-shot events: launchThankYouQuestion after a successful post, or errorSubmittingQuestion with
 * a string resource id for any failure. question must be set before submitting, because it is read
 * only when the captcha succeeds.
 */
package com.dranelor.liberation.viewmodels

import android.content.Context
import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import com.dranelor.liberation.R
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.interactors.CheckNewsQuestionInteractorInterface
import com.dranelor.liberation.interactors.response.CheckNewsInteractorResponse
import com.dranelor.liberation.interactors.response.SafetyNetCaptchaResponse
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import kotlinx.coroutines.launch
import java.util.regex.Pattern

class CheckNewsQuestionFlowViewModel(private val checkNewsQuestionInteractor: CheckNewsQuestionInteractorInterface) : BaseViewModel() {

    private val tag = "checknewsViewModel"
    var isFlowFinished = false
    /**
     * A null value at captcha time ends in the sending error rather than an empty post.
     */
    var question: String? = null

    var launchValidateQuestion = LiveEvent<Unit>()
    fun goToStepValidateQuestion() {
        launchValidateQuestion.postValue(Unit)
    }

    var launchThankYouQuestion = LiveEvent<Unit>()
    private fun goToStepThankYouQuestion() {
        launchThankYouQuestion.postValue(Unit)
    }

    var errorSubmittingQuestion = LiveEvent<Int>()

    // The question is only posted once the captcha has been validated
    fun submitQuestion(context: Context, pattern: Pattern, firstName: String?, email: String?) {
        // An invalid email fails at once with the email error, and no captcha is requested.
        if (emailIsValid(pattern, email)) {
            checkNewsQuestionInteractor.validateCaptcha(context) { safetyCaptchaResponse ->
                if (safetyCaptchaResponse is SafetyNetCaptchaResponse.Success) {
                    Log.d(tag, "captcha validated")
                    val q = question
                    // The local copy q lets the compiler smart cast the mutable property. email
                    // has already passed the non-blank check, but its type still needs the null
                    // test.
                    if (email != null && q != null) {
                        postQuestion(RetrofitServiceWithCache, safetyCaptchaResponse.token, q, firstName, email)
                    } else {
                        handleFailure(null, R.string.checkNews_sendingError)
                    }
                } else if (safetyCaptchaResponse is SafetyNetCaptchaResponse.Failed) {
                    // Any other captcha response type matches neither branch, so no event is
                    // fired.
                    handleFailure(safetyCaptchaResponse.exception, R.string.checkNews_connexionError)
                }
            }
        } else {
            handleFailure(null, R.string.checkNews_emailNotValid)
        }
    }

    private fun postQuestion(retrofitServiceWithCache: RetrofitServiceWithCache, captcha: String, question: String, name: String?, email: String) {
        viewModelScope.launch {
            // A null name is sent as an empty string.
            when (val checkNewsInteractorResponse = checkNewsQuestionInteractor.postQuestion(retrofitServiceWithCache, captcha, question, name.orEmpty(), email)) {
                is CheckNewsInteractorResponse.Succeed -> goToStepThankYouQuestion()
                is CheckNewsInteractorResponse.Failed -> handleFailure(checkNewsInteractorResponse.throwable, R.string.checkNews_sendingError)
            }
        }
    }

    fun emailIsValid(pattern: Pattern, email: String?): Boolean {
        // Null or blank emails are rejected without consulting the pattern. Otherwise matches()
        // requires the whole string to match, not just a part. The inner return leaves the
        // function directly.
        return if (email?.isNotBlank() == true) {
            return pattern.matcher(email).matches()
        } else {
            false
        }
    }

    private fun handleFailure(throwable: Throwable?, @StringRes message: Int) {
        // The throwable may be null, which logs "error: null"; observers receive only the message
        // id.
        Log.e(tag, "error: ${throwable?.message}")
        errorSubmittingQuestion.postValue(message)
    }
}
