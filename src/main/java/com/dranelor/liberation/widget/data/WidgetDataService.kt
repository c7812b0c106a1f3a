/*
 * Background job that loads widget articles and holds the state widgets read. Work queued through
 * the companion's enqueueWork reaches onHandleWork, which launches a repository fetch. Each fetch
 * resets both shown positions to 0 and posts its list to three LiveEvents. Widgets then read the
 * current article for their type, step through the list with goNextArticle, and pick their layout
 * and data source by type. All of this state lives in the companion, so every service instance and
 * caller shares it.
 */
package com.dranelor.liberation.widget.data

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.dranelor.liberation.R
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.widget.providers.WidgetType
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WidgetDataService : JobIntentService() {

    /**
     * Per instance, so it only stops overlapping fetches started by the same service instance.
     */
    private val isFetchingData = AtomicBoolean(false)

    companion object : KoinComponent {
        private const val JOB_ID = 1006

        // Resolved lazily through Koin on first use.
        private val widgetRepository: WidgetRepositoryInterface by inject()
        // Public, unlike the other two, and gets the same list on every fetch.
        val articleListWidgetData = LiveEvent<List<ArticlePreview>>()
        private val articleWidgetData = LiveEvent<List<ArticlePreview>>()
        private val bigArticleWidgetData = LiveEvent<List<ArticlePreview>>()

        //** Small widget args
        private var smallWidgetShownArticlePosition = 0

        //** Big widget args
        private var bigWidgetShownArticlePosition = 0

        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, WidgetDataService::class.java, JOB_ID, work)
        }

        // Null when no data has arrived yet or the stored position is past the end of the current
        // list.
        fun getCurrentArticle(widgetType: WidgetType): ArticlePreview? {
            return when (widgetType) {
                WidgetType.SMALL_ARTICLE_WIDGET ->
                    articleWidgetData.value?.getOrNull(smallWidgetShownArticlePosition)

                WidgetType.BIG_ARTICLE_WIDGET ->
                    bigArticleWidgetData.value?.getOrNull(bigWidgetShownArticlePosition)
            }
        }

        // Moves by step with wrap-around: with 5 articles at position 4, step 1 gives 0, and at 0,
        // step -1 gives 4. Any move below zero lands on the last article, whatever the step's
        // size. An empty or missing list resets to 0.
        fun goNextArticle(widgetType: WidgetType, step: Int) {
            when (widgetType) {
                WidgetType.SMALL_ARTICLE_WIDGET -> {
                    smallWidgetShownArticlePosition = articleWidgetData.value?.takeIf { it.isNotEmpty() }?.let {
                        val listSize = it.size
                        if (smallWidgetShownArticlePosition + step < 0) {
                            listSize - 1
                        } else {
                            (smallWidgetShownArticlePosition + step) % listSize
                        }
                    } ?: 0
                }

                WidgetType.BIG_ARTICLE_WIDGET -> {
                    bigWidgetShownArticlePosition = bigArticleWidgetData.value?.takeIf { it.isNotEmpty() }?.let {
                        val listSize = it.size
                        if (bigWidgetShownArticlePosition + step < 0) {
                            listSize - 1
                        } else {
                            (bigWidgetShownArticlePosition + step) % listSize
                        }
                    } ?: 0
                }
            }
        }

        fun getLayout(widgetType: WidgetType): Int {
            return when (widgetType) {
                WidgetType.BIG_ARTICLE_WIDGET -> R.layout.widget_big_article
                WidgetType.SMALL_ARTICLE_WIDGET -> R.layout.widget_small_article
            }
        }

        fun getArticleWidgetData(widgetType: WidgetType): LiveEvent<List<ArticlePreview>> {
            return when (widgetType) {
                WidgetType.BIG_ARTICLE_WIDGET -> bigArticleWidgetData
                WidgetType.SMALL_ARTICLE_WIDGET -> articleWidgetData
            }
        }
    }

    /**
     * Runs on GlobalScope, so the fetch goes on after onHandleWork returns. The compareAndSet
     * drops a call made while an earlier fetch on this instance is still running.
     */
    private fun fetchWidgetArticles(forceRefresh: Boolean) {
        GlobalScope.launch {

            if (!isFetchingData.compareAndSet(false, true)) return@launch

            val data = widgetRepository.getWidgetData(forceRefresh)
            // Reset before posting, so readers of the new list start at its first article.
            smallWidgetShownArticlePosition = 0
            bigWidgetShownArticlePosition = 0
            articleListWidgetData.postValue(data)
            articleWidgetData.postValue(data)
            bigArticleWidgetData.postValue(data)

            isFetchingData.set(false)
        }
    }

    override fun onHandleWork(intent: Intent) {
        // Only the action string "true" forces a refresh; any other action, or none, asks for a
        // normal fetch.
        fetchWidgetArticles(forceRefresh = "true" == intent.action)
    }
}
