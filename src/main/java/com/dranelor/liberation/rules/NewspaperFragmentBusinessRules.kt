/*
 * Picks the action button label and premium cartridge visibility from premium status; premium
 * users get the premium label and an invisible cartridge.
 */
package com.dranelor.liberation.rules

import android.view.View

class NewspaperFragmentBusinessRules {

    fun getActionButtonText(isPremium:Boolean, premiumString:String, notPremiumString:String) = if (isPremium) premiumString else notPremiumString
    fun getCartridgePremiumVisibility(isPremium:Boolean) = if(isPremium) View.INVISIBLE else View.VISIBLE

}
