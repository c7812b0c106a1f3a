/*
 * Account settings contract: the API base, legal page URLs and contact email as properties, plus
 * methods returning the forgot-password URL and the password validation criteria.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.ValidationCriteriaPassword

interface AccountConfigInterface {
    val userAccountBaseApi: String
    val privacyUrl: String
    val termAndConditionUrl: String
    val contactEmail: String
    fun fetchForgotPasswordUrl(): String
    fun fetchValidationCriteriaPassword() : ValidationCriteriaPassword
}
