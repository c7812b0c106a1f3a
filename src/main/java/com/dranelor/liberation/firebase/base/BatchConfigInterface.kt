/*
 * Batch settings contract with two flags, one for Batch and one for its in-app messages.
 */
package com.dranelor.liberation.firebase.base

interface BatchConfigInterface {
    val isBatchActivated: Boolean
    val isBatchInAppMessageActivated: Boolean
}
