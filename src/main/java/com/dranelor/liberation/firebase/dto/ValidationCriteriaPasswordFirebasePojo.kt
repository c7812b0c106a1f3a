/*
 * Pairs a password validation regex with its error message, both read from Firebase JSON.
 */
package com.dranelor.liberation.firebase.dto

import com.google.gson.annotations.SerializedName

data class ValidationCriteriaPasswordFirebasePojo(
    @SerializedName("regex") val regex: String?,
    @SerializedName("error_msg") val errorMsg: String?,
)
