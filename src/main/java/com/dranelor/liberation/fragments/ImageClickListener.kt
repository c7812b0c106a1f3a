/*
 * Handles a tap on an article image: it logs a gesture with the article title and the tapped area,
 * then opens the gallery on a photo list and a start index.
 */
package com.dranelor.liberation.fragments

import com.lanriria.analytics.ATManager
import com.dranelor.liberation.activities.GalleryActivity
import com.dranelor.liberation.adapters.viewholders.article.ImageOnClickListener
import com.dranelor.liberation.adapters.viewholders.article.ImageScreen
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.PhotoLibe

class ImageClickListener(
    private val article: ParsedArticle,
    private val fragment: ArticleFragment
) : ImageOnClickListener {

    override fun onImageClick(photoLibe: PhotoLibe, screen: ImageScreen) {
        val chapter = when (screen) {
            ImageScreen.TITLE -> ATManager.Chapter2.TITLE
            ImageScreen.BODY -> ATManager.Chapter2.BODY
        }

        ATManager.sendGesture(
            article.title,
            ATManager.Chapter1.IMAGE_CLICK,
            chapter
        )

        // Open the gallery on the clicked photo, inside the article's photos when it is one of them
        val images = mutableListOf(photoLibe)
        // If the article has no photo list, the gallery gets only the tapped photo at index 0.
        val startPosition = article.photos?.let { litePhotos ->
            if (litePhotos.any { it.url == photoLibe.url }) {
                images.clear()
                images.addAll(litePhotos)

                // The any check uses the same URL test, so indexOfFirst finds a match;
                // coerceAtLeast(0) only maps -1 to 0.
                images.indexOfFirst { it.url == photoLibe.url }.coerceAtLeast(0)
            } else {
                // The tapped photo stays first, followed by the article photos, e.g. tapping X
                // with photos [A, B] gives [X, A, B] starting at 0.
                images.addAll(litePhotos)
                0
            }
        } ?: 0
        // A detached fragment has no context, so no gallery opens.
        fragment.context?.let { context ->
            GalleryActivity.launch(context, images, startPosition)
        }
    }
}
