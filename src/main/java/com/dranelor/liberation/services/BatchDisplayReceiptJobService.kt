/*
 * A job service that does no work: returning false from onStartJob ends each job at once, and
 * returning false from onStopJob asks for no reschedule.
 */
package com.dranelor.liberation.services

import android.app.job.JobParameters
import android.app.job.JobService

class BatchDisplayReceiptJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }
}
