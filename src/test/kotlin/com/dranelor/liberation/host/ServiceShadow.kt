package com.dranelor.liberation.host

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowService

/**
 * The phone's service manager: like the system, it creates a started service once, hands each start intent to its
 * onStartCommand on the main thread, in order, and destroys the service once it stops itself.
 * Robolectric's own only records the intent.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
class ServiceShadow : ShadowContextImpl() {
    @Implementation
    override fun startService(service: Intent): ComponentName? = start(service)

    @Implementation
    override fun startForegroundService(service: Intent): ComponentName? = start(service)

    /** A service that stops itself is destroyed once its current work on the main thread is done. */
    @Implements(Service::class)
    class StopSelf : ShadowService() {
        @RealObject
        private lateinit var service: Service

        @Implementation
        override fun stopSelf() {
            super.stopSelf()
            main.post { destroy(service.javaClass.name) }
        }
    }

    companion object {
        private val main get() = Handler(Looper.getMainLooper())
        private val running = LinkedHashMap<String, ServiceController<out Service>>()
        private var startId = 0

        private fun start(intent: Intent): ComponentName? {
            val component = intent.component ?: return null
            val copy = Intent(intent)
            main.post {
                val controller = running.getOrPut(component.className) {
                    val type = Class.forName(component.className).asSubclass(Service::class.java)
                    Robolectric.buildService(type, copy).create()
                }
                controller.withIntent(copy).startCommand(0, ++startId)
            }
            return component
        }

        private fun destroy(className: String) {
            running.remove(className)?.destroy()
        }

        /** Ends every running service, as when the app's process ends. */
        fun stopAll() {
            running.keys.toList().forEach(::destroy)
        }

        /** Whether a service of this class runs. */
        fun isRunning(type: Class<out Service>) = running.containsKey(type.name)
    }
}
