package com.dranelor.liberation.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dranelor.liberation.common.models.Podcast as AuthorPodcast

// Item content: one podcast row per index; a tap opens the podcast's page
internal class AuthorTabsPodcastsItem(
    private val podcasts: List<AuthorPodcast>,
    private val context: Context,
    private val openUrlIntent: Intent,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index is in range because the row count comes from this same list.
        val podcast = podcasts[index]
        PodcastItem(podcast = Podcast(title = podcast.title)) {
            // Each tap copies the shared intent with this row's page; a failure (no app for the
            // link) leaves the screen as it is.
            try {
                context.startActivity(Intent(openUrlIntent).setData(Uri.parse(podcast.url)))
            } catch (_: Exception) {
            }
        }
    }
}
