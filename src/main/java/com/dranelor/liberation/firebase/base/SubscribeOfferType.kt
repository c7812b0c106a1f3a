package com.dranelor.liberation.firebase.base

/**
 * This helper enum manage the abonnement offer
 */
enum class SubscribeOfferType {
    /**
     * A `when` used as an expression on this enum must cover both MONTHLY and ANNUAL.
     */
    MONTHLY,
    ANNUAL;
}
