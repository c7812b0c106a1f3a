/*
 * Drives a home-screen article list widget: it asks WidgetDataService to fetch data, watches that
 * service's shared LiveData, and redraws every widget instance as loading, list or error. A fetch
 * shows the loader, attaches an observer if none is attached, and enqueues work whose intent
 * action carries the force flag as a string. When the LiveData changes, the observer broadcasts
 * ACTION_APPWIDGET_UPDATE back to this provider. onReceive then fetches if there is no value yet,
 * shows the error state if the list is empty, or reloads the list and shows it. The refresh button
 * sends REFRESH_ACTION, which starts a forced fetch.
 */
package com.dranelor.liberation.widget.providers

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.lifecycle.Observer

import com.dranelor.liberation.MyApp
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.LauncherActivity
import com.dranelor.liberation.activities.SchemeActivity
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.widget.data.WidgetDataService

import org.koin.core.component.KoinComponent

class ArticleListWidgetProvider : AppWidgetProvider(),
    KoinComponent {
    /**
     * Application instance resolved from Koin when the provider is created, so the observer and
     * the helpers can use it outside the callback that supplied a context.
     */
    private val context = getKoin().get<MyApp>()

    /**
     * Rebuilds the full RemoteViews for the placed instances of this widget: the list adapter, the
     * refresh and open-app click handlers, then one of three visibility states. Loading wins
     * whenever isFetchingData is true. Otherwise a non-empty LiveData value shows the list, and a
     * null or empty value shows the error view.
     */
    private fun updateUI(isFetchingData: Boolean){
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName =
            ComponentName(context, ArticleListWidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.article_list_widget)
            // ListView manager
            val intentAdapter = Intent(context, WidgetRemoteViewsService::class.java)
            // Rows for widget_list are supplied by WidgetRemoteViewsService.
            views.setRemoteAdapter(R.id.widget_list, intentAdapter)
            // Refresh button
            val intentRefresh = Intent(context, this::class.java)
            intentRefresh.action = REFRESH_ACTION
            // Android 12 (S) and later require an explicit mutability flag on a PendingIntent;
            // older versions accept 0.
            val refreshPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(context, 0,intentRefresh, PendingIntent.FLAG_MUTABLE)
            } else {
                PendingIntent.getBroadcast(context, 0,intentRefresh, 0)
            }
            views.setOnClickPendingIntent(R.id.widget_refresh_button, refreshPendingIntent)
            // App navigation
            val intent = Intent(context, LauncherActivity::class.java)
            val pendingIntent : PendingIntent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE)
            } else {
                PendingIntent.getActivity(context, 0, intent, 0)
            }
            views.setOnClickPendingIntent(R.id.widget_button_navigation, pendingIntent)

            //Screen content
            when {
                isFetchingData -> {
                    views.setViewVisibility(R.id.widget_error_message, View.GONE)
                    views.setViewVisibility(R.id.widget_list, View.INVISIBLE)
                    views.setViewVisibility(R.id.widget_loader, View.VISIBLE)
                }
                // Null and empty both fall through to the error branch, so an empty result is
                // shown the same way as a failure.
                !WidgetDataService.articleListWidgetData.value.isNullOrEmpty()-> {
                    // Articles
                    val templateIntent = Intent(context, SchemeActivity::class.java)
                    // Rows fill in their own intent extras on top of this shared template. On S
                    // and later the template must be mutable for that merge to work.
                    val templatePendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.getActivity(context, 0, templateIntent, PendingIntent.FLAG_MUTABLE)
                    } else {
                        PendingIntent.getActivity(context, 0, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    views.setPendingIntentTemplate(R.id.widget_list, templatePendingIntent)

                    views.setViewVisibility(R.id.widget_error_message, View.GONE)
                    views.setViewVisibility(R.id.widget_list, View.VISIBLE)
                    // Scrolls back to the top each time the list is shown.
                    views.setScrollPosition(R.id.widget_list, 0)
                    views.setViewVisibility(R.id.widget_loader, View.GONE)
                }
                else -> {
                    // Error
                    views.setViewVisibility(R.id.widget_list, View.INVISIBLE)
                    views.setViewVisibility(R.id.widget_error_message, View.VISIBLE)
                    views.setViewVisibility(R.id.widget_loader, View.GONE)
                }
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds, views)
        }

    }
    /**
     * Shows the loader first, then starts a background fetch. The observer is attached only when
     * the LiveData has no observers, so repeated calls do not stack observers. A provider has no
     * lifecycle owner, so observeForever is used, and nothing here removes the observer again.
     */
    private fun initObserverAndFetchData(forceRefresh: Boolean){
        updateUI(true)
        if (!WidgetDataService.articleListWidgetData.hasObservers())
            WidgetDataService.articleListWidgetData.observeForever(dataObserver)
        val intent = Intent(context, WidgetDataService::class.java)
        // The force flag travels as the action string "true" or "false" for the service to read
        // back.
        intent.action = forceRefresh.toString()
        WidgetDataService.enqueueWork(context, intent)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Every update that reaches this method fetches with forceRefresh set to true.
        initObserverAndFetchData(true)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action){
            //Enabled or update from home screen
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                // A null value means nothing has been posted yet, so a non-forced fetch starts.
                if(WidgetDataService.articleListWidgetData.value == null){
                    initObserverAndFetchData(false)
                }else{
                    // In this branch the value is non-null, so this check only catches an empty
                    // list, which shows the error state.
                    if(WidgetDataService.articleListWidgetData.value.isNullOrEmpty()){
                        updateUI(false)
                    }else{
                        val appWidgetManager = AppWidgetManager.getInstance(context)
                        val componentName =
                            ComponentName(context, ArticleListWidgetProvider::class.java)
                        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                        // Makes the list adapter reload its rows before the views are redrawn.
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list)
                        updateUI(false)
                    }
                }
            }
            //Refresh data by clicking refresh button
            REFRESH_ACTION ->{
                initObserverAndFetchData(true)
            }
        }
        // super.onReceive passes system update broadcasts that carry widget ids on to onUpdate.
        // The broadcast from sendRefreshBroadcast carries no ids, so only the branch above handles
        // it.
        super.onReceive(context, intent)
    }

    /**
     * Each data change becomes an update broadcast to this provider instead of a direct redraw, so
     * the branching in onReceive decides what is shown.
     */
    private val dataObserver = Observer<List<ArticlePreview>>{
        sendRefreshBroadcast(context)
    }

    companion object{
        fun sendRefreshBroadcast(context: Context){
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            // Setting the component makes the broadcast explicit, so only this provider receives
            // it.
            intent.component = ComponentName(context, ArticleListWidgetProvider::class.java)
            context.sendBroadcast(intent)
        }
    }

}
