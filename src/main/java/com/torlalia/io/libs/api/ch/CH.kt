/*
 * Holds the SDK-wide settings (base URL, API token, application context) and the profile DAO. They
 * are all null until init runs. Other code reads them through public getters and can't set them.
 */
package com.torlalia.io.libs.api.ch

import android.content.Context
import com.torlalia.io.libs.api.ch.data.ApiCHDB
import com.torlalia.io.libs.api.ch.data.LocalProfileDao

/**
 * CH is the entry point for this SDK
 */
object CH {
    // baseURL
    var baseUrl: String? = null
        private set
    // api token
    var apiToken: String? = null
        private set
    // context
    var appContext: Context? = null
        private set
    // room db
    var localProfilDao: LocalProfileDao? = null
        private set

    /**
     * Call init before anything reads these values. Constants builds its routes from baseUrl when
     * it is first used. DBManager does nothing while the DAO is null.
     */
    fun init(context: Context, baseUrl: String, apiToken: String?) {
        // Keeps the application context rather than the one passed in, so this object doesn't hold
        // on to a shorter-lived context.
        this.appContext = context.applicationContext
        this.baseUrl = baseUrl
        this.apiToken = apiToken
        // The first call builds the database; later calls reuse that same instance.
        this.localProfilDao = ApiCHDB.getInstance(context).localProfileDao()
    }
}
