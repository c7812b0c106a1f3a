// Stand-in for the Batch SDK view com.batch.android.component.ImageComponentView (not served by
// Maven Central): an image of an in-app message. It shows a bitmap it is given; the stand-in
// downloads nothing.
package com.batch.android.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.batch.android.image.ImageLoader
import com.batch.android.model.InAppComponent

class ImageComponentView(context: Context) : ImageView(context) {
    fun configure(component: InAppComponent.ImageComponent) {
        tag = component.id
        adjustViewBounds = true
    }

    fun setImageContentDescription(description: String?) {
        contentDescription = description
    }

    fun reset() {
        setImageDrawable(null)
    }

    fun displayImage(component: InAppComponent.ImageComponent, cachedImage: ImageLoader.CachedImage<*>?) {
        when (val image = cachedImage?.image) {
            is Bitmap -> setImageBitmap(image)
            is Drawable -> setImageDrawable(image)
            else -> setImageDrawable(null)
        }
    }

    fun loadImage(component: InAppComponent.ImageComponent, url: String?) {
        Log.i("Batch", "Image ${component.id} not downloaded by the stand-in: $url")
        displayImage(component, null)
    }

    /** Nothing plays in the stand-in, so there is nothing to stop. */
    fun stop() {
    }
}
