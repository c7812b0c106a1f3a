/*
 * Exposes a single grace period as a plain integer.
 */
package com.dranelor.liberation.firebase.base

interface GracePeriodConfigInterface {
    fun getGracePeriod(): Int
}
