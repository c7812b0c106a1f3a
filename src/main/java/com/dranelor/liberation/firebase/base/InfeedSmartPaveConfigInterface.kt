/*
 * Declares the configuration for in-feed smart pave: one site id with no list type, plus four slot
 * lookups per list type. Any of these lookups may return null.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.features.InfeedSmartPaveConfig
import com.dranelor.liberation.firebase.objects.SmartPave

interface InfeedSmartPaveConfigInterface {

    val smartPaveSiteId: Int

    fun getSmartPaveOne(listType: InfeedSmartPaveConfig.ListType): SmartPave?

    fun getSmartPaveTwo(listType: InfeedSmartPaveConfig.ListType): SmartPave?

    fun getSmartPaveThree(listType: InfeedSmartPaveConfig.ListType): SmartPave?

    fun getSmartPaveAbo(listType: InfeedSmartPaveConfig.ListType): SmartPave?

}
