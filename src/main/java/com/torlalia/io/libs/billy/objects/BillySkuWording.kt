/*
 * Mutable display texts for price, period, trial and intro offer, all starting null.
 */
package com.torlalia.io.libs.billy.objects

class BillySkuWording {
    var trialPeriod: String? = null
    var introductoryPrice: String? = null
    var introductoryPeriod: String? = null
    var price: String? = null
    var period: String? = null
}
