/*
 * Opens a social link on click. An email site becomes a mailto send intent, and any other site is
 * viewed by its URL.
 */
package com.dranelor.liberation.compose

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class AuthorTabsSocialLinkClick(
    private val viewData: SocialLinkViewData,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // The site check ignores case, so "Email" also takes the mailto branch.
        val intent = if (viewData.site.equals("email", ignoreCase = true)) {
            Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:${viewData.url}")
            }
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(viewData.url))
        }
        // A failed launch is swallowed, so the click simply does nothing.
        try {
            context.startActivity(intent)
        } catch (_: Exception) {}
    }
}
