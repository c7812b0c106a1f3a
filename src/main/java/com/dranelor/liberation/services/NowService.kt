/*
 * A background job that gets the current time from NowInteractor and passes it to PaywallManager,
 * together with the remote paywall config and the stored preferences. Callers enqueue work through
 * the companion, which always uses one job id, and onHandleWork then runs on the JobIntentService
 * worker thread.
 */
package com.dranelor.liberation.services

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.NowApi
import com.dranelor.liberation.interactors.NowApiInterface
import com.dranelor.liberation.interactors.NowCallback
import com.dranelor.liberation.interactors.NowInteractor
import com.dranelor.liberation.managers.PaywallManager

class NowService: JobIntentService() {

    companion object {
        /**
         * JobIntentService needs the same id for all work enqueued to one service class, so this
         * id stays fixed.
         */
        private const val JOB_ID = 1
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, NowService::class.java, JOB_ID, work)
        }
    }

    override fun onHandleWork(intent: Intent) {

        // The server time starts a new free-article period when the last one is over; nothing
        // reaches the caller and a failure is not retried.
        NowInteractor(NowApi() as NowApiInterface).now(object : NowCallback{
            override fun onSuccess(now: Long) {
                Log.v("NowService", "Now Service has succeed : $now")
                PaywallManager.setAndRefreshPeriodIfNeeded(FirebaseRC.paywallConfig, PrefDataSource, now)
            }

            // Only logs, so the paywall period is not touched on this path.
            override fun onError() {
                Log.e("NowService", "Now Service has failed")
            }

        })
    }
}
