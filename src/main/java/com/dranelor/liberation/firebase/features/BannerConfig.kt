/*
 * Reads the banner layout JSON and the banner flag from remote config on every access, parsing
 * with the shared Gson each time.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.BannerConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.objects.BannerConf

class BannerConfig(private val rc: FirebaseRCInterface) : BannerConfigInterface {
    private val tag = BannerConfig::class.java.simpleName

    /**
     * Never null here: a missing, empty or malformed value gives the built-in BannerConf().
     */
    override val bannerConfig: BannerConf
        get() = try {
            // An unset key becomes an empty string, which Gson parses to null, hence the ?:
            // BannerConf().
            JsonProvider.gson.fromJson(
                rc.firebaseValueManager.stringValue("all_banner_conf").orEmpty(),
                BannerConf::class.java
            ) ?: BannerConf()
        } catch (e: JsonSyntaxException) {
            // Only JSON syntax errors are caught; they are logged and give the default.
            Log.e(tag, "Error parsing Firebase json: Syntax", e)
            BannerConf()
        }

    /**
     * Off unless the remote key is set.
     */
    override val isActivated: Boolean
        get() = rc.firebaseValueManager.boolValue("and_banner_enabled") ?: false
}
