package com.dranelor.liberation.host

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/**
 * The host's job scheduler: like the phone's, it runs the work that an app enqueues for a JobIntentService
 * (the runner calls [runQueued] as it lets time pass). Robolectric's own keeps the job and never runs it.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class JobSchedulerShadow : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        queued += job.service.className to work.intent
        return super.enqueue(job, work)
    }

    companion object {
        private val queued = mutableListOf<Pair<String, Intent>>()

        /** Starts each queued job's service and hands it its work, as the system's job service does. */
        fun runQueued() {
            while (queued.isNotEmpty()) {
                val (service, work) = queued.removeAt(0)
                val instance = Robolectric.buildService(Class.forName(service).asSubclass(android.app.Service::class.java)).create().get()
                try {
                    androidx.core.app.JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                        .apply { isAccessible = true }.invoke(instance, work)
                } catch (e: java.lang.reflect.InvocationTargetException) {
                    throw e.targetException
                }
            }
        }
    }
}
