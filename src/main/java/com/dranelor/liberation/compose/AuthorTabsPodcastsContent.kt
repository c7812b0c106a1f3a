/*
 * Adds one lazy list item per podcast of the author. The podcast list goes to a content-type
 * mapper and to a row renderer along with the context and the URL intent.
 */
package com.dranelor.liberation.compose

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyListScope
import com.dranelor.liberation.common.models.Author

// LazyColumn content listing the author's podcasts
internal class AuthorTabsPodcastsContent(
    private val author: Author,
    private val context: Context,
    private val openUrlIntent: Intent,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // A null podcast list is treated as empty, so the list then gets zero items.
        val podcasts = author.podcasts ?: emptyList()
        scope.items(
            count = podcasts.size,
            key = null,
            contentType = AuthorTabsPodcastsContentType(
                AuthorTabsPodcastsDefaultContentType, podcasts
            ),
            itemContent = AuthorTabsPodcastsItem(podcasts, context, openUrlIntent),
        )
    }
}
