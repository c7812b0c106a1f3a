/*
 * Callbacks for subscribe-offer clicks and login.
 */
package com.dranelor.liberation.views

import com.dranelor.liberation.firebase.base.SubscribeOfferType

interface OnClickFlowAccountListener {
  fun onClick(offerType: SubscribeOfferType, param: Any? = null)
  fun onLogin()
}
