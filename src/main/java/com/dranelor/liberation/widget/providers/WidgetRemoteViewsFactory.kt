/*
 * Supplies the rows of the article list widget's collection view. onDataSetChanged copies the list
 * held in WidgetDataService.articleListWidgetData into a local list. getCount and getViewAt read
 * only that copy, so rows change only after a data-set refresh. Each row shows a title, an image
 * and a fill-in intent carrying the article's deep link.
 */
package com.dranelor.liberation.widget.providers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.widget.buildArticleTitleForWidget
import com.dranelor.liberation.widget.data.WidgetDataService

class WidgetRemoteViewsFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {
    private val articleList = ArrayList<ArticlePreview>()

    override fun onCreate() {}

    override fun onDataSetChanged() {
        val items = WidgetDataService.articleListWidgetData.value
        items?.let {
            articleList.clear()
            articleList.addAll(it)
        } ?: kotlin.run {
            ArticleListWidgetProvider.sendRefreshBroadcast(context)
        }
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int = articleList.size

    override fun getViewAt(position: Int): RemoteViews? {
        // Positions past the copied list return null instead of throwing.
        if (position >= count) return null
        val article = articleList[position]
        val itemView = RemoteViews(context.packageName, R.layout.item_article_title)

        itemView.setTextViewText(R.id.tv_article_title,
            buildArticleTitleForWidget(this.context, article.slug, article.title))
        itemView.displayImage(context, url = article.call_photo?.url, ivWidgetImage = R.id.iv_call_photo)

        val i = Intent()
        val uriString = "liberation://article?id=${article.id}&xtor=CS1-42"
        i.data = Uri.parse(uriString)
        // Only the URI is set here; the framework merges it into the click template set on the
        // collection view.
        itemView.setOnClickFillInIntent(R.id.widget_container, i)

        return itemView
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true
}
