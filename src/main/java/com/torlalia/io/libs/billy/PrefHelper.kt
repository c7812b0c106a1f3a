/*
 * Keeps billing data in a private SharedPreferences file whose name and keys come from the caller.
 * Purchases are stored as one Gson JSON array under a single key. setLocalPurchasesInPref writes
 * that array whole, and getLocalPurchases reads it back and filters it. Product price data goes
 * under three separate keys written by addSkuDetails and read by the three getters. The getters
 * fall back to 0 or "N/A" when an argument is null or the key is absent.
 */
package com.torlalia.io.libs.billy

import android.content.Context

import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

/**
 * Returns an empty list without a context. A missing key reads as "[]". Malformed JSON clears the
 * stored value and yields an empty list, and a parse result of null makes the whole result null.
 */
internal fun getLocalPurchases(context: Context?, prefName: String, purchaseName: String): MutableList<LocalPurchase>? {
    if (context == null) {
        return mutableListOf()
    }
    val gson = Gson()
    val type = object : TypeToken<MutableList<LocalPurchase?>?>() {}.type
    var receivedPurchases: MutableList<LocalPurchase>? = mutableListOf()
    val pref = context.getSharedPreferences(
        prefName,
        Context.MODE_PRIVATE
    )
    try {
        val jsonPurchases = pref.getString(purchaseName, "[]")
        if (jsonPurchases != null && jsonPurchases.isNotEmpty()) {
            receivedPurchases = gson.fromJson<MutableList<LocalPurchase>>(
                jsonPurchases,
                type
            )
        }
    } catch (e: JsonSyntaxException) {
        pref.edit().putString(
            purchaseName,
            null
        ).apply()
    }
    // Entries lacking either a purchase id or a purchase token are left out of the result, but the
    // stored JSON still holds them.
    val sanitizedPurchases = receivedPurchases?.filter { iteratedPurchase ->
        !iteratedPurchase.mPurchaseId.isNullOrEmpty() && !iteratedPurchase.purchaseToken.isNullOrEmpty()
    }
    return sanitizedPurchases?.toMutableList()
}

/**
 * Any null argument makes this a no-op. Otherwise the whole list replaces the JSON under the key,
 * so callers must pass the complete set. A JsonIOException is swallowed and leaves the old value
 * in place.
 */
internal fun setLocalPurchasesInPref(context: Context?, prefName: String?, purchaseName: String?, localPurchases: List<LocalPurchase>) {
    if (context == null || prefName == null || purchaseName == null) {
        return
    }
    val pref = context.getSharedPreferences(
        prefName,
        Context.MODE_PRIVATE
    )
    val gson = Gson()
    try {
        val json = gson.toJson(localPurchases)
        pref.edit().putString(purchaseName, json).apply()
    } catch (e: JsonIOException) {
    }
}

internal fun addSkuDetails(
    context: Context?,
    prefName: String?,
    skuPriceName: String?,
    skuCurrencyName: String?,
    skuFullPriceName: String?,
    skuDetails: SkuDetails
) {
    if (context == null || prefName == null || skuPriceName == null || skuCurrencyName == null || skuFullPriceName == null) {
        return
    }
    // Converts micros to currency units, e.g. 4990000 micros gives 4.99f.
    val price = skuDetails.priceAmountMicros / 1E6.toFloat()
    val currency = skuDetails.priceCurrencyCode
    val editor = context.getSharedPreferences(
        prefName,
        Context.MODE_PRIVATE
    ).edit()
    editor.putFloat(skuPriceName, price)
    // The first apply commits the price and the currency; the formatted price string is committed
    // by the second apply on the same editor.
    editor.putString(skuCurrencyName, currency).apply()
    editor.putString(skuFullPriceName, skuDetails.price).apply()
}

internal fun getSkuDetailsPrice(context: Context?, prefName: String?, skuPriceName: String?): Float {
    if (context == null || prefName == null || skuPriceName == null) {
        return 0f
    }
    val pref = context.getSharedPreferences(
        prefName,
        Context.MODE_PRIVATE
    )
    // Zero stands both for a missing argument and for no stored price; callers cannot tell these
    // apart.
    return pref.getFloat(skuPriceName, 0f)
}

internal fun getSkuDetailsCurrency(context: Context?, prefName: String?, skuCurrencyName: String?): String {
    if (context == null || prefName == null || skuCurrencyName == null) {
        return "N/A"
    }
    val pref = context.getSharedPreferences(
        prefName,
        Context.MODE_PRIVATE
    )
    return pref.getString(skuCurrencyName, "N/A") ?: "N/A"
}

internal fun getSkuDetailsFullPrice(context: Context?, prefName: String?, skuFullPriceame: String?): String {
    if (context == null || prefName == null || skuFullPriceame == null) {
        return "N/A"
    }
    val pref = context.getSharedPreferences(
        prefName,
        Context.MODE_PRIVATE
    )
    return pref.getString(skuFullPriceame, "N/A") ?: "N/A"
}
