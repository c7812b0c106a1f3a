/*
 * Builds the paywall settings from a JSON string held under one key, and reads an on/off flag that
 * defaults to true. The JSON is parsed again on every read of paywallConfig, and a null result or
 * a caught parse error yields a default PaywallConf.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.PaywallConfigInterface
import com.dranelor.liberation.firebase.objects.PaywallConf
import java.io.UnsupportedEncodingException
import org.json.JSONException

class PaywallConfig(private val rc: FirebaseRCInterface) : PaywallConfigInterface {
    private val TAG = PaywallConfig::class.java.simpleName

    override val paywallConfig: PaywallConf get() {
        val type = object : TypeToken<PaywallConf>() {}.getType()
        val gson = JsonProvider.gson

        // An absent key becomes an empty string, which Gson parses to null, so the elvis operator
        // turns that case into a default PaywallConf too.
        val paywallConf: PaywallConf = try {
            gson.fromJson(rc.firebaseValueManager.stringValue("all_paywall_conf").orEmpty(), type) ?: PaywallConf()
        } catch (e: JSONException) {
            // Each caught error is logged and replaced by the same default object.
            Log.e(TAG, "Error parsing Firebase json: JSONException", e)
            PaywallConf()
        } catch (e: UnsupportedEncodingException) {
            Log.e(TAG, "Error parsing Firebase json: Format non supportés", e)
            PaywallConf()
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "Error parsing Firebase json: Syntax", e)
            PaywallConf()
        }

        return paywallConf
    }

    override val isActivated: Boolean
        get() = rc.firebaseValueManager.boolValue("and_paywall_enabled") ?: true
}
