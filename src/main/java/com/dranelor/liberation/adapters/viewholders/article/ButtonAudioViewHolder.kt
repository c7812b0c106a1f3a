/*
 * Makes an audio button row open the playback overlay for the article header at a given position,
 * then report a play-audio gesture to analytics. The click listener is replaced at every bind. A
 * null position, or a position with no header, makes the click do nothing.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.fragments.ArticleFragment

class ButtonAudioViewHolder(itemViewHolder: View) : RecyclerView.ViewHolder(itemViewHolder) {

    fun bindView(
        articleFragment: ArticleFragment,
        headerPosition: Int?
    ) {
        itemView.setOnClickListener {
            if (headerPosition != null) {
                // The header is looked up inside the listener, so the lookup happens at click time
                // rather than at bind time.
                val articleViewHeader =
                    articleFragment.getArticleViewHeader(headerPosition) ?: return@setOnClickListener

                val context = articleFragment.requireContext()
                articleFragment.showOverlay(articleViewHeader, context)

                // Sent only after the overlay has been shown, with the header title as the first
                // argument.
                ATManager.sendGesture(
                    articleViewHeader.title,
                    ATManager.Chapter1.PLAY_AUDIO,
                    ATManager.Chapter2.ARTICLE
                )
            }
        }
    }
}
