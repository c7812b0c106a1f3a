package com.dranelor.liberation

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.dranelor.liberation.database.LibeDB
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.datasources.BlockLocalDataSource
import com.dranelor.liberation.datasources.MilibriFileLocalDataSource
import com.dranelor.liberation.datasources.RemoteKeyLocalDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.koin.appModule
import com.dranelor.liberation.koin.fragmentModule
import com.dranelor.liberation.koin.localStorageModule
import com.dranelor.liberation.koin.managerModule
import com.dranelor.liberation.koin.networkModule
import com.dranelor.liberation.koin.profileModule
import com.dranelor.liberation.koin.viewModelModule
import com.dranelor.liberation.koin.widgetModelModule
import com.dranelor.liberation.sdk.SDKManager
import com.dranelor.liberation.services.NowService
import com.dranelor.liberation.sdk.outbrain.OutbrainFirebaseManager
import com.torlalia.io.libs.api.ch.CH
import com.torlalia.io.libs.pulsar.Pulsar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: starts Koin with the app's modules, then the libraries that nothing else starts.
 */
class MyApp : Application() {

    /** Outlives every screen: work launched here (audio playlist, stream polling) is not cancelled with a ViewModel. */
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Koin first: the widget providers, the managers and PrefDataSource resolve their dependencies from it as soon
        // as they are built, which may come before onCreate.
        startKoin {
            androidContext(this@MyApp)
            modules(appModule, networkModule, localStorageModule, managerModule, profileModule, fragmentModule, viewModelModule, widgetModelModule)
        }
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseRC.initialize(this) {
            // the account API's address is a setting: the API and the server's time wait for the settings' defaults
            CH.init(this, FirebaseRC.accountConfig.userAccountBaseApi, FirebaseRC.firebaseValueManager.stringValue("and_content_api_key"))
            // the server's time starts the paywall's metering period
            NowService.enqueueWork(this, Intent(this, NowService::class.java))
        }
        val db = LibeDB.getInstance(this)
        ArticleLocalDataSource.init(db.articleDao())
        MilibriFileLocalDataSource.init(db.evdarixFileDao())
        BlockLocalDataSource.init(db.blocksDao())
        RemoteKeyLocalDataSource.init(db.remoteKeysDao())
        SDKManager.onAppInitialized(this)
        OutbrainFirebaseManager.init(this)
        Pulsar.init(
            this,
            notificationIconResId = R.drawable.icon_notification,
            notificationIconColor = ContextCompat.getColor(this, R.color.colorPrimary),
            notificationPlaceholderResId = R.drawable.ic_placeholder_full
        )
    }
}
