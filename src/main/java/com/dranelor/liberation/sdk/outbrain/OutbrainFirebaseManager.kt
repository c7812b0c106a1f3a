/*
 * Keeps Outbrain's activation flag in step with remote config and registers the SDK when the flag
 * is on. init must run first, because registration reads the lateinit application context.
 */
package com.dranelor.liberation.sdk.outbrain

import android.content.Context

import com.outbrain.OBSDK.Outbrain
import com.outbrain.OBSDK.OutbrainException
import com.outbrain.OBSDK.OutbrainService
import com.dranelor.liberation.firebase.base.FirebaseRC

object OutbrainFirebaseManager {

    private lateinit var context: Context

    var isActivated: Boolean = false
        private set

    fun init(ctx: Context) {
        context = ctx.applicationContext
    }

    fun afterFirebaseRemoteConfigRefreshed() {
        initializeOutbrain()
    }

    private fun initializeOutbrain() {
        isActivated = FirebaseRC.outbrainConfig.isOutbrainActivated
        if (isActivated) registerOutbrainInstance()
    }

    fun registerOutbrainInstance() {
        val outbrainService = OutbrainService.getInstance()
        // Registers only when the Outbrain service is not yet initialized, so repeated calls
        // register once.
        if (!outbrainService.wasInitialized()) {
            try {
                Outbrain.register(context, "OUTBRAIN_PARTNER_KEY_PLACEHOLDER")
            } catch (e: OutbrainException) {
                // A failed registration turns the feature off.
                isActivated = false
            }
        }
    }
}
