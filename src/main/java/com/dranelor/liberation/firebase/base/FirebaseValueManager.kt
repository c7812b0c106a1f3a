package com.dranelor.liberation.firebase.base

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.dranelor.liberation.common.tools.android.isTablet
import com.dranelor.liberation.firebase.R_2
import com.dranelor.liberation.firebase.decoder.FirebaseJsonDecoder
import com.dranelor.liberation.firebase.features.FirebaseConfig
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.firebase.objects.OpinionObject
import kotlin.Pair
import java.util.concurrent.Executor

/**
 * Read access to Remote Config values. Every read goes through mFirebaseRC, which stays null until
 * initialize() gets a non-null context, so all nullable getters return null before that.
 */
class FirebaseValueManager : FirebaseValueManagerInterface {

    companion object {
        private const val TAG = "FirebaseValueManager"
    }

    private val firebaseConfig = FirebaseConfig(this)

    private val firebaseJsonDecoder = FirebaseJsonDecoder()

    /**
     * Object used to manage the Firebase RemoteConfig fetching
     */
    private var mFirebaseRC: FirebaseRemoteConfig? = null

    /**
     * Setup of Firebase and RemoteConfig instances
     *
     * @param context Context of the Application
     * @param onDefaultsSet Run once the XML defaults are in place, on the thread that set them
     */
    fun initialize(context: Context?, onDefaultsSet: () -> Unit = {}) {
        // With a null context nothing is set up, so refresh() reports onFailed() and every getter
        // returns null.
        context?.let {
            FirebaseApp.initializeApp(context)
            mFirebaseRC = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(firebaseConfig.cacheDuration())
                .build()
            mFirebaseRC?.apply {
                // reset() clears earlier fetched and activated values and settings, so the fetch
                // interval and the XML defaults are applied once it has completed, on the thread
                // that completed it. Otherwise it could wipe them.
                reset().addOnCompleteListener(Executor { it.run() }) {
                    setConfigSettingsAsync(configSettings)
                    // Defaults cover keys that have never been fetched, so reads return these values
                    // until a fetch is activated.
                    setDefaultsAsync(R_2.xml.firebase_remote_config_defaults)
                        .addOnCompleteListener(Executor { it.run() }) { onDefaultsSet() }
                }
            }
        }
    }

    /**
     * Method used to fetch cloud values from Firebase. You can use the callbacks to react on the fetch result.
     *
     * @param activity The Activity used to trigger the fetch
     * @param callback The callback used when the fetch values is finished
     */
    fun refresh(activity: Activity, callback: FirebaseConfigCallback) {
        mFirebaseRC?.let { firebaseRC ->
            try {
                activity.let {
                    // The listener is bound to the activity, so the callback is not invoked if the
                    // activity stops before the task completes.
                    firebaseRC.fetchAndActivate()
                        .addOnCompleteListener(it) { task ->
                            if (task.isSuccessful) {
                                // The rubric, newsletter and banner lists are refreshed only after
                                // a successful activation. They are triggered before
                                // callback.onSuccess().
                                FirebaseRC.rubricListConfig.syncRubricsList()
                                FirebaseRC.newslettersListConfig.fetchNewslettersList()
                                // Banner config is chosen by form factor, taken from the
                                // application context rather than the activity.
                                FirebaseRC.googleBannerListConfig.fetchGoogleBannersConfig(isTablet(activity.applicationContext))
                                callback.onSuccess()
                                Log.i(TAG, "Firebase fetch succeeded")
                            } else {
                                Log.i(TAG, "Firebase fetch failed")
                                callback.onFailed()
                            }
                        }
                }
            } catch (exception: IllegalStateException) {
                Log.e(TAG, "Firebase fetch failed", exception)
                callback.onFailed()
            }
        } ?: run {
            Log.i(TAG, "Firebase activate fetch unreached")
            callback.onFailed()
        }
    }

    override fun boolValue(key: String): Boolean? = mFirebaseRC?.getBoolean(key)

    /**
     * toInt() keeps only the low 32 bits, so 4294967297 becomes 1. Use longValue for values
     * outside the Int range.
     */
    override fun intValue(key: String): Int? = mFirebaseRC?.getLong(key)?.toInt()

    override fun doubleValue(key: String): Double? = mFirebaseRC?.getDouble(key)

    override fun longValue(key: String): Long? = mFirebaseRC?.getLong(key)

    override fun stringValue(key: String): String? = mFirebaseRC?.getString(key)

    /**
     * The decoder receives null when no instance exists and then returns null, as it does for a
     * malformed value.
     */
    override fun displayForStatusValue(key: String): DisplayForStatus? =
        firebaseJsonDecoder.decodeSafelyDisplayForStatus(json = mFirebaseRC?.getString(key))

    override fun getDisabledAudioTypologies(key: String): List<String>? =
        firebaseJsonDecoder.decodeListOfDisabledAudioTypologies(json = mFirebaseRC?.getString(key))

    override fun blockOpinionObject(key: String): OpinionObject? =
        firebaseJsonDecoder.decodeOpinionObjectSectionedValue(json = mFirebaseRC?.getString(key))

    override fun inFeedSectionedValue(key: String): InFeedSectioned? =
        firebaseJsonDecoder.decodeSafelyInFeedSectionedValue(json = mFirebaseRC?.getString(key))

    override fun inFeedOutbrainSectionedValue(key: String): List<Pair<String, InFeedSectioned>>? =
        firebaseJsonDecoder.decodeSafelyInFeedOutbrainSectionedValue(json = mFirebaseRC?.getString(key))
}
