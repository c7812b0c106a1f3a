/*
 * Pairs a password rule pattern with the error message for that rule.
 */
package com.dranelor.liberation.firebase.objects

data class ValidationCriteriaPassword(val regex: Regex, val errorMsg: String)
