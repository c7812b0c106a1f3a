/*
 * Adds one lazy list item per social link. The default mapper gives every item a null content
 * type, and each row comes from the item renderer.
 */
package com.dranelor.liberation.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope

// LazyColumn content listing the author's social links
internal class AuthorTabsSocialLinksContent(
    private val socialLinksViewData: List<SocialLinkViewData>,
    private val context: Context,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The item count equals the list size, so every index the renderer gets is within the
        // list.
        scope.items(
            count = socialLinksViewData.size,
            key = null,
            contentType = AuthorTabsSocialLinksContentType(
                AuthorTabsSocialLinksDefaultContentType, socialLinksViewData
            ),
            itemContent = AuthorTabsSocialLinksItem(socialLinksViewData, context),
        )
    }
}
