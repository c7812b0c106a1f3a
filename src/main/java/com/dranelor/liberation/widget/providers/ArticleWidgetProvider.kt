/*
 * Drives the home-screen article widgets by moving each one through a loading layout, an article
 * layout or an error layout. onUpdate, the refresh tap, and navigation with no current article all
 * go through initObserverAndFetchData. That method draws the loading layout, attaches one observer
 * to the type's shared LiveData in WidgetDataService and queues that service's work. When the data
 * changes, the observer redraws. Next and previous taps step the shared current-article position
 * in WidgetDataService and redraw at once, while updateViews rebuilds RemoteViews for every widget
 * id of the concrete provider class.
 */
package com.dranelor.liberation.widget.providers

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RemoteViews

import androidx.lifecycle.Observer

import com.bumptech.glide.request.target.AppWidgetTarget
import com.dranelor.liberation.MyApp
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.LauncherActivity
import com.dranelor.liberation.activities.SchemeActivity
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.widget.buildArticleTitleForWidget
import com.dranelor.liberation.widget.data.WidgetDataService
import com.dranelor.liberation.widget.data.WidgetDataService.Companion.enqueueWork
import com.dranelor.liberation.widget.data.WidgetDataService.Companion.getArticleWidgetData
import com.dranelor.liberation.widget.data.WidgetDataService.Companion.getCurrentArticle
import com.dranelor.liberation.widget.data.WidgetDataService.Companion.getLayout
import com.dranelor.liberation.widget.data.WidgetDataService.Companion.goNextArticle
import com.dranelor.liberation.widget.providers.WidgetType.SMALL_ARTICLE_WIDGET

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Class that provide and manage the  widgets .
 */
abstract class ArticleWidgetProvider : AppWidgetProvider(), KoinComponent {
    /**
     * Application instance from Koin; every method here builds views, intents and pending intents
     * with it rather than with the context passed to onUpdate or onReceive.
     */
    private val context: MyApp by inject()

    /**
     * Chooses which data set, current position and layout WidgetDataService supplies, and which
     * image size updateViews requests.
     */
    abstract val widgetType: WidgetType
    /**
     * The concrete provider class; its widget ids are the ones redrawn, and the next and previous
     * broadcasts are addressed to it.
     */
    abstract val articleWidgetProviderClass: Class<*>
    /**
     * Redraws in content mode whenever the type's LiveData emits, so fresh data replaces the
     * loading layout without another broadcast.
     */
    private val dataObserver = Observer<List<ArticlePreview>> { updateViews(false) }

    /**
     * The given ids and manager are not used: all ids of the provider class are redrawn, first as
     * loading, then again when data arrives.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        initObserverAndFetchData(true)
    }

    /**
     * Handles the custom tap actions before passing the intent on to AppWidgetProvider, which
     * dispatches standard widget broadcasts such as updates to onUpdate and ignores actions it
     * does not know.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            PREVIOUS_ARTICLE_ACTION -> {
                // With a current article, the position steps back by one and the widget is redrawn
                // from the data already held; with none, a fetch starts instead, since there is
                // nothing to step through.
                getCurrentArticle(widgetType)?.let {
                    goNextArticle(widgetType, -1)
                    updateViews(false)
                } ?: kotlin.run { initObserverAndFetchData(false) }
            }
            NEXT_ARTICLE_ACTION ->
                getCurrentArticle(widgetType)?.let {
                    goNextArticle(widgetType, 1)
                    updateViews(false)
                } ?: kotlin.run { initObserverAndFetchData(false) }
            // Tap on the main icon: shows the loading layout and fetches again.
            REFRESH_ACTION -> initObserverAndFetchData(true)
        }
        super.onReceive(context, intent)
    }

    /**
     * Always draws the loading layout first, whatever the argument; the argument only reaches the
     * service as the intent action text, "true" or "false".
     */
    private fun initObserverAndFetchData(showLoadingLayout: Boolean) {
        updateViews(true)
        // The LiveData is shared across receiver instances, so an observer is added only when none
        // is attached; a second one would redraw twice per emission. observeForever needs no
        // lifecycle owner and stays attached until removed.
        if (!getArticleWidgetData(widgetType).hasObservers())
            getArticleWidgetData(widgetType).observeForever(dataObserver)
        // Queues the fetch; the result comes back through dataObserver, not as a return value.
        enqueueWork(context, Intent(context, WidgetDataService::class.java).apply {
            action = showLoadingLayout.toString()
        })
    }

    /**
     * Picks one of three layouts for all ids: loading when asked or when the type's data is still
     * null, the article layout when there is a current article, and the error layout when data has
     * arrived but there is no current article.
     */
    private fun updateViews(showLoadingLayout: Boolean) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Ids come from the concrete class, so the small and big providers never redraw each
        // other's widgets.
        val widgetIds =
            appWidgetManager.getAppWidgetIds(ComponentName(context, this.articleWidgetProviderClass))
        if (showLoadingLayout) {
            showLoadingLayout(widgetIds, appWidgetManager)
        } else {
            getCurrentArticle(widgetType)?.let { article ->
                for (widgetId in widgetIds) {
                    val remoteViews = RemoteViews(context.packageName, getLayout(widgetType))
                    // Glide target that updates this widget id on its own once the image is
                    // loaded, separately from the updateAppWidget call below.
                    val appWidgetTarget =
                        object : AppWidgetTarget(context.applicationContext, R.id.iv_big_entry, remoteViews, widgetId) {}

                    // Small widgets request 500 by 300 and big ones 600 by 400, taken from the
                    // pairs in ArticleWidgetProviderKt.
                    val size =
                        if (widgetType == SMALL_ARTICLE_WIDGET)
                            SMALL_WIDGET_IMAGE_SIZE else BIG_WIDGET_IMAGE_SIZE
                    appWidgetTarget.displayImage(
                        context,
                        url = article.call_photo?.url,
                        radius = WIDGET_IMAGE_RADIUS,
                        imageSize = size
                    )

                    initMainUI(remoteViews)
                    // Next and previous use the same request code but different actions, so the
                    // system keeps them as two distinct pending intents.
                    val nextIntent =
                        Intent(context, this.articleWidgetProviderClass).apply { action = NEXT_ARTICLE_ACTION }
                    remoteViews.setOnClickPendingIntent(
                        R.id.iv_next_entry,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_MUTABLE)
                        else PendingIntent.getBroadcast(context, 0, nextIntent, 0)
                    )

                    val previousIntent =
                        Intent(context, this.articleWidgetProviderClass).apply { action = PREVIOUS_ARTICLE_ACTION }
                    remoteViews.setOnClickPendingIntent(
                        R.id.iv_previous_entry,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.getBroadcast(context, 0, previousIntent, PendingIntent.FLAG_MUTABLE)
                        else PendingIntent.getBroadcast(context, 0, previousIntent, 0)
                    )
                    remoteViews.setTextViewText(
                        R.id.tv_article_title,
                        buildArticleTitleForWidget(
                            context,
                            article.slug,
                            article.title,
                            widgetType
                        )
                    )

                    // Every view the other states toggle is set explicitly here, so this state
                    // does not depend on what was drawn before.
                    remoteViews.setViewVisibility(R.id.widget_error_message, GONE)
                    remoteViews.setViewVisibility(R.id.widget_progress_bar, GONE)
                    remoteViews.setViewVisibility(R.id.tv_article_title, VISIBLE)
                    remoteViews.setViewVisibility(R.id.iv_next_entry, VISIBLE)
                    remoteViews.setViewVisibility(R.id.iv_previous_entry, VISIBLE)

                    // Tapping the widget body opens SchemeActivity with a deep link carrying the
                    // article id.
                    val i = Intent(context, SchemeActivity::class.java)
                    val uriString = "liberation://article?id=${article.id}&xtor=CS1-42"
                    i.data = Uri.parse(uriString)
                    remoteViews.setOnClickPendingIntent(
                        R.id.widget_container,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_MUTABLE)
                        else PendingIntent.getActivity(context, 0, i, 0)
                    )
                    // The error layout disables the container, and this turns it back on.
                    remoteViews.setBoolean(R.id.widget_container, "setEnabled", true)

                    appWidgetManager.updateAppWidget(widgetId, remoteViews)
                }
            } ?: kotlin.run {
                // Null data means no fetch has delivered yet, so the spinner stays; non-null data
                // without a current article shows the error message instead.
                if (getArticleWidgetData(widgetType).value == null)
                    showLoadingLayout(widgetIds, appWidgetManager)
                else {
                    for (widgetId in widgetIds) {
                        val remoteViews = RemoteViews(context.packageName, getLayout(widgetType))
                        // Disables the body container in the error state; initMainUI below still
                        // attaches the refresh and launcher taps.
                        remoteViews.setBoolean(R.id.widget_container, "setEnabled", false)
                        remoteViews.setViewVisibility(R.id.tv_article_title, GONE)
                        remoteViews.setViewVisibility(R.id.iv_next_entry, GONE)
                        remoteViews.setViewVisibility(R.id.iv_previous_entry, GONE)
                        remoteViews.setViewVisibility(R.id.widget_progress_bar, GONE)
                        // The placeholder logo replaces whatever article image was shown before.
                        remoteViews.setImageViewResource(R.id.iv_big_entry, R.drawable.ic_widget_liberation)
                        remoteViews.setViewVisibility(R.id.widget_error_message, VISIBLE)
                        initMainUI(remoteViews)
                        appWidgetManager.updateAppWidget(widgetId, remoteViews)
                    }
                }
            }
        }
    }

    /**
     * Hides the article content and the error, and shows the progress bar and placeholder logo for
     * every id.
     */
    private fun showLoadingLayout(widgetIds: IntArray, appWidgetManager: AppWidgetManager) {
        for (widgetId in widgetIds) {
            val remoteViews = RemoteViews(context.packageName, getLayout(widgetType))

            remoteViews.setViewVisibility(R.id.tv_article_title, GONE)
            remoteViews.setViewVisibility(R.id.iv_next_entry, GONE)
            remoteViews.setViewVisibility(R.id.iv_previous_entry, GONE)
            remoteViews.setViewVisibility(R.id.widget_error_message, GONE)
            remoteViews.setViewVisibility(R.id.widget_progress_bar, VISIBLE)
            remoteViews.setImageViewResource(R.id.iv_big_entry, R.drawable.ic_widget_liberation)
            initMainUI(remoteViews)
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
    }

    /**
     * Attaches the taps present in every state. The main icon broadcasts REFRESH_ACTION to the
     * runtime class, which for both subclasses equals articleWidgetProviderClass. iv_entry opens
     * LauncherActivity.
     */
    private fun initMainUI(remoteViews: RemoteViews) {
        val refreshIntent =
            Intent(context, this.javaClass).apply { action = REFRESH_ACTION }
        remoteViews.setOnClickPendingIntent(
            R.id.iv_main_icon,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getBroadcast(
                context,
                0,
                refreshIntent,
                PendingIntent.FLAG_MUTABLE
            )
            else PendingIntent.getBroadcast(context, 0, refreshIntent, 0)
        )

        val openMainActivity = Intent(context, LauncherActivity::class.java)
        remoteViews.setOnClickPendingIntent(
            R.id.iv_entry,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
                context,
                0,
                openMainActivity,
                PendingIntent.FLAG_MUTABLE
            )
            else PendingIntent.getActivity(context, 0, openMainActivity, 0)
        )
    }
}
