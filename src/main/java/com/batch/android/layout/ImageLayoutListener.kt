/*
 * Runs once, on the image view's first global layout pass, then unregisters itself. It shows the
 * message's cached image for this component when one exists; otherwise it loads from the message's
 * URL for that id, which may be null.
 */
package com.batch.android.layout

import android.view.ViewTreeObserver
import com.batch.android.component.ImageComponentView
import com.batch.android.model.InAppComponent.ImageComponent

internal class ImageLayoutListener(private val imageView: ImageComponentView, private val inAppView: InAppView, private val component: ImageComponent) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val cachedImage = inAppView.imagesCached_[component.id]
        if (cachedImage != null) {
            imageView.reset()
            imageView.displayImage(component, cachedImage)
        } else {
            imageView.loadImage(component, inAppView.message_.imageUrls[component.id])
        }
    }
}
