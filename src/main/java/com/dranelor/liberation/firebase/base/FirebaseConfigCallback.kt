/*
 * Two no-argument callbacks that signal the success or failure of a config operation.
 */
package com.dranelor.liberation.firebase.base

interface FirebaseConfigCallback {
    fun onSuccess()
    fun onFailed()
}
