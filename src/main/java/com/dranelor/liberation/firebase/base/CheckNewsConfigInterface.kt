/*
 * Contract giving the question-posting URL and the captcha site key.
 */
package com.dranelor.liberation.firebase.base

interface CheckNewsConfigInterface {
    val postQuestionUrl: String
    val siteKeyForCaptcha: String
}
