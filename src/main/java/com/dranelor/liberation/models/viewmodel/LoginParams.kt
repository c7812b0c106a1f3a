/*
 * Bundles whether to open the signup tab with where the account flow started.
 */
package com.dranelor.liberation.models.viewmodel

import com.dranelor.liberation.viewmodels.AccountFlowFrom

data class LoginParams(
    val openSignupTab: Boolean,
    val accountFlowFrom: AccountFlowFrom
)
