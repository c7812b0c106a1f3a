package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat
import com.dranelor.liberation.R
import com.dranelor.liberation.managers.PodcastManager
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlPodcast

/**
 * View holder to display a podcast player in the content of an article
 */
class PodcastPulsarViewHolder(itemView: View) : BasePodcastViewHolder(itemView) {

    /**
     * Bind a podcast to a view holder
     */
    fun bind(item: ArticleViewHtmlPodcast, isArticlePremium: Boolean) {
        // No layout is passed, so a null result from getPodcastById skips player setup without
        // hiding anything.
        initPodcastView(null, listOf(PodcastManager.getPodcastById(item.id)), isArticlePremium)
    }

    // Override the method to return the resizable text views of this view holder
    override fun getResizableTextViewsList(): List<TextView> {
        // The title and the duration are the text views that get resized.
        return listOf(ViewCompat.requireViewById(itemView, R.id.tv_podcast_title),  ViewCompat.requireViewById(itemView, R.id.tv_podcast_duration) )
    }
}
