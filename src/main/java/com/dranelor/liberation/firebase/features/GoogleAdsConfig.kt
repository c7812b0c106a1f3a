/*
 * Reads ad settings from remote config: an on/off flag, interstitial timing counts, premium
 * display rules and ad unit ids for several interstitial placements. All three interstitial
 * fetchers delegate to one parser. It reads a JSON string by key, turns it into a DTO with the
 * shared Gson instance, and keeps the fallback ad unit id unless the DTO carries a non-blank one.
 * Nothing is cached, so every call reads remote config again.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.GoogleAdsConfigInterface
import com.dranelor.liberation.firebase.dto.InterstitialAdsConfigDto
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.InterstitialAdsConfig

class GoogleAdsConfig(private val rc: FirebaseRCInterface) : GoogleAdsConfigInterface {

    private val TAG = "GoogleAdsConfig"

    override val isGoogleAdsActivated : Boolean
        get() = rc.firebaseValueManager.boolValue("and_google_ads_enabled") ?: true

    /**
     * Rejects a null DTO, which Gson returns for empty input, and a DTO whose adUnitId is null,
     * empty or whitespace.
     */
    private fun isCorrectInterstitial(interstitialConfigDto: InterstitialAdsConfigDto?) :Boolean {
        return ((interstitialConfigDto != null) && !interstitialConfigDto.adUnitId.isNullOrBlank())
    }

    override val interstitialTimeOut: Int
        get() = rc.firebaseValueManager.intValue("all_interstitial_timeout") ?: 3

    override val sessionBeforeInterstitial: Int
        get() = rc.firebaseValueManager.intValue("and_sessions_before_interstitial") ?: 1

    override fun fetchInterstitialPremiumRule() : DisplayForStatus =
        rc.firebaseValueManager.displayForStatusValue("all_interstitial_premium_rule")
            ?: DisplayForStatus.displayForStatusNonPremium

    /**
     * adsConfig starts as the fallback and is replaced only after a valid parse, so a
     * JsonIOException or JsonSyntaxException leaves the fallback in place. Other exception types
     * are not caught here.
     */
    private fun fetchSpecificInterstitialConfig(configKey: String, defaultAdUnitId: String): InterstitialAdsConfig {
        var adsConfig = InterstitialAdsConfig(defaultAdUnitId)
        try {
            val defaultGoogleConfJson = "{\"adUnitId\":\"$defaultAdUnitId\"}"

            var json = rc.firebaseValueManager.stringValue(configKey)
            // A missing key is replaced by JSON holding the fallback id, so the parse below yields
            // that same id.
            json = json ?: defaultGoogleConfJson

            val interstitialAdsConfigDto = JsonProvider.gson.fromJson(json, InterstitialAdsConfigDto::class.java)
            if (isCorrectInterstitial(interstitialAdsConfigDto)) {
                val adUnitId = interstitialAdsConfigDto.adUnitId
                // isCorrectInterstitial has already ruled out null, but the smart cast does not
                // carry through that call, so the elvis keeps the type non-null.
                adsConfig = InterstitialAdsConfig(adUnitId ?: defaultAdUnitId)
            }
        } catch (exception: JsonIOException) {
            Log.e(TAG,"$configKey json in remote config seems to be incorrect", exception)
        } catch (exception: JsonSyntaxException) {
            Log.e(TAG,"$configKey json in remote config seems to be incorrect", exception)
        }
        return adsConfig
    }

    override fun fetchInterstitialAdsConfig(isTablet: Boolean): InterstitialAdsConfig {
        // Both branches use the same fallback id; only the remote key differs between tablet and
        // phone.
        val (configKey, defaultAdUnitId) = if (isTablet) {
            Pair(
                "and_tab_google_interstitial_conf",
                "YOUR_INTERSTITIAL_AD_UNIT_ID"
            )
        } else {
            Pair(
                "and_mob_google_interstitial_conf",
                "YOUR_INTERSTITIAL_AD_UNIT_ID"
            )
        }
        return fetchSpecificInterstitialConfig(configKey, defaultAdUnitId)
    }

    override fun fetchAppOpenInterstitialAdsConfig(): InterstitialAdsConfig {
        return fetchSpecificInterstitialConfig(
            "and_google_ads_app_open_conf",
            "YOUR_APP_OPEN_AD_UNIT_ID"
        )
    }
    
    override fun fetchBackgroundReturnInterstitialAdsConfig(): InterstitialAdsConfig {
        return fetchSpecificInterstitialConfig(
            "and_google_ads_background_return_conf",
            "YOUR_BACKGROUND_RETURN_AD_UNIT_ID"
        )
    }

    override fun fetchGoogleBannerPremiumRule() : DisplayForStatus =
        rc.firebaseValueManager.displayForStatusValue("all_banner_premium_rule")
            ?: DisplayForStatus.displayForStatusNonPremium
}
