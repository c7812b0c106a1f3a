/*
 * Draws the social link at a given index as a row. The row's click handler is built from that link
 * and the context.
 */
package com.dranelor.liberation.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Item content: one social link row per index
internal class AuthorTabsSocialLinksItem(
    private val socialLinksViewData: List<SocialLinkViewData>,
    private val context: Context,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // A new click handler is created for this link each time the row composes.
        val viewData = socialLinksViewData[index]
        SocialLinkItem(viewData = viewData, onClick = AuthorTabsSocialLinkClick(viewData, context))
    }
}
