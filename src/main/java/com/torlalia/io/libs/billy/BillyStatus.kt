package com.torlalia.io.libs.billy

/**
 * BillyStatus enum will report to app what's happening after a purchase is made
 *
 * [PERFECT]  : Everything is going well
 * [ERROR]    : App must recover
 * [PENDING]  : App can continue but syncing storage will be done
 *
 */
enum class BillyStatus {
    /**
     * PENDING is neither success nor failure, so callers checking only PERFECT and ERROR will miss
     * it.
     */
    PERFECT , ERROR , PENDING
}
