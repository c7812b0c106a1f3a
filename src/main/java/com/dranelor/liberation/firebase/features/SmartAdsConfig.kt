/*
 * Supplies ad settings: an on/off flag, premium display rules, an interstitial timeout, a session
 * count and the interstitial placement ids. Scalar values come straight from a key lookup, with a
 * fixed default when the lookup returns null. The placement takes a longer path: it picks a tablet
 * or phone key, parses that JSON into an InterstitielConfig and keeps it only if every id is
 * positive. Otherwise it returns a built-in config for that device type.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.SmartAdsConfigInterface
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.infeeds.InterstitielConfig

class SmartAdsConfig(private val rc: FirebaseRCInterface) : SmartAdsConfigInterface {
    private val tag = "SmartAdsConfig"

    override val isSmartAdsActivated: Boolean
        get() = rc.firebaseValueManager.boolValue("and_smartad_enabled") ?: true

    override fun fetchSmartPavePremiumRule(): DisplayForStatus {
        return rc.firebaseValueManager.displayForStatusValue("all_smartpave_premium_rule")
            ?: DisplayForStatus.displayForStatusNonPremium
    }

    override fun fetchInterstitialTimeout(): Int {
        return rc.firebaseValueManager.intValue("all_interstitiel_timeout") ?: 5
    }

    override fun fetchInterstitialPremiumRule(): DisplayForStatus {
        return rc.firebaseValueManager.displayForStatusValue(
            "all_interstitiel_premium_rule"
        ) ?: DisplayForStatus.displayForStatusNonPremium
    }

    override fun fetchInterstitialAdsConfig(isTablet: Boolean): InterstitielConfig {
        // Built before parsing, so every failure path returns the same device-specific default,
        // whether the parse throws or the ids are rejected.
        val fallbackConfig = if (isTablet) InterstitielConfig.new(
            siteId = 307551,
            formatId = 6164,
            pageId = 1115587
        ) else InterstitielConfig.new(
            siteId = 291922,
            formatId = 6164,
            pageId = 1074503
        )

        try {
            // When the key is absent, the literal JSON carries the same ids as fallbackConfig, so
            // a missing key and a rejected value give equal results.
            val jsonString = if (isTablet) {
                rc.firebaseValueManager.stringValue(
                    "and_tab_interstitiel_conf"
                ) ?: "{\"site_id\":307551,\"format_id\":6164,\"page_id\":1115587}"
            } else {
                rc.firebaseValueManager.stringValue(
                    "and_mob_interstitiel_conf"
                ) ?: "{\"site_id\":291922,\"format_id\":6164,\"page_id\":1074503}"
            }

            val gson = JsonProvider.gson
            val interstitialConfigDto = gson.fromJson(jsonString, InterstitielConfig::class.java)

            // For example, remote JSON with site_id 0 parses without error but fails the positive
            // check, so control falls through to the fallback.
            if (isCorrectInterstitial(interstitialConfigDto)) {
                return interstitialConfigDto
            }
        } catch (exception: JsonIOException) {
            // Only these two Gson exceptions are caught here; both are logged and lead to the
            // fallback below.
            Log.e(tag, "INTERSTITIEL_CONF json in remote config seems to be incorrect", exception)
        } catch (exception: JsonSyntaxException) {
            Log.e(tag, "INTERSTITIEL_CONF json in remote config seems to be incorrect", exception)
        }
        return fallbackConfig
    }

    override val sessionBeforeInterstitiel: Int
        get() = rc.firebaseValueManager.intValue("and_sessions_before_interstitiel") ?: 1

    /**
     * A null config counts as invalid. Gson returns one for empty input. A missing id stays -1, so
     * it fails the positive check.
     */
    private fun isCorrectInterstitial(interstitialConfigDto: InterstitielConfig?): Boolean {
        return interstitialConfigDto?.run {
            formatId > 0
            && pageId > 0
            && siteId > 0
        } ?: false
    }
}
