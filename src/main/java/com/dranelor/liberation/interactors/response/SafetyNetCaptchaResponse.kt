/*
 * Captcha outcome: a token string on success, or the raised Exception on failure.
 */
package com.dranelor.liberation.interactors.response

sealed class SafetyNetCaptchaResponse {
    class Success(val token: String) : SafetyNetCaptchaResponse()
    class Failed(val exception: Exception) : SafetyNetCaptchaResponse()
}
