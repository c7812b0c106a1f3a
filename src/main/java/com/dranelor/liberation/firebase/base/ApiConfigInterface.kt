/*
 * Contract that turns a given url string into the rubric API URL.
 */
package com.dranelor.liberation.firebase.base

interface ApiConfigInterface {
    fun urlAPIRubric(url : String) : String
}
