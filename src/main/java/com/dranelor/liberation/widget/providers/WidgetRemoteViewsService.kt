package com.dranelor.liberation.widget.providers

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Hands the collection widget a new factory, built on the application context, for each bound
 * intent.
 */
class WidgetRemoteViewsService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return WidgetRemoteViewsFactory(applicationContext)
    }

}
