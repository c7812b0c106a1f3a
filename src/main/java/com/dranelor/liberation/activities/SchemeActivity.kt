/*
 * Receives an incoming link or notification tap without showing anything. It records campaign
 * origin flags and values in the shared ATCampaignConstant object, hands the URI to DeeplinkHelper
 * and finishes immediately.
 */
package com.dranelor.liberation.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranelor.liberation.R
import com.dranelor.liberation.common.ATCampaignConstant
import com.dranelor.liberation.tools.android.DeeplinkHelper

class SchemeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        // If the activity is already finishing, no flags are recorded and no deeplink is handled.
        if (isFinishing) {
            return
        }
        val intentUri = intent.data
        val extras = intent.extras
        if (extras != null) {
            // A batchPushPayload extra alone marks the launch as coming from a push, even when the
            // URI has no campaign parameters.
            if (extras["batchPushPayload"] != null) {
                ATCampaignConstant.isComingFromPush = true
            }
        }
        if (intentUri != null) {
            // Each of the three campaign parameters independently sets the push flag and stores
            // its value. Parameters that are missing leave any earlier values untouched.
            val atMedium = intentUri.getQueryParameter("at_medium")
            if (atMedium != null) {
                ATCampaignConstant.isComingFromPush = true
                ATCampaignConstant.AT_MEDIUM = atMedium
            }
        }
        if (intentUri != null) {
            val atCampaign = intentUri.getQueryParameter("at_campaign")
            if (atCampaign != null) {
                ATCampaignConstant.isComingFromPush = true
                ATCampaignConstant.AT_CAMPAIGN = atCampaign
            }
        }
        if (intentUri != null) {
            val atFormat = intentUri.getQueryParameter("at_format")
            if (atFormat != null) {
                ATCampaignConstant.isComingFromPush = true
                ATCampaignConstant.AT_FORMAT = atFormat
            }
        }
        val xtor = intentUri?.getQueryParameter("xtor");
        // Only this exact xtor value marks the launch as coming from the widget.
        if (xtor == "CS1-42") {
            ATCampaignConstant.isComingFromWidget = true
        }
        // All flags are set before the link is handled, so they are already in place for whatever
        // the handling starts.
        DeeplinkHelper.handleDeeplink(applicationContext, intentUri.toString())
        this.finish()
    }
}
