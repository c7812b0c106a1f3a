/*
 * Contract exposing the config cache duration as a Long.
 */
package com.dranelor.liberation.firebase.base

interface FirebaseConfigInterface  {
    fun cacheDuration(): Long
}
