/*
 * Lists current and old in-app subscriptions, or returns one subscription for a given
 * SubscribeOfferType.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.IAPSubscription

interface InAppConfigInterface {
    fun fetchIAPSubscriptions(): List<IAPSubscription>
    fun fetchIAPOldSubscriptions(): List<IAPSubscription>
    fun fetchIAPSubscription(offerType: SubscribeOfferType): IAPSubscription
}
