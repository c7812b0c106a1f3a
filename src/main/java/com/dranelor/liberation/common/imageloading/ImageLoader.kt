package com.dranelor.liberation.common.imageloading

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import com.bumptech.glide.request.target.Target
import com.dranelor.liberation.common.R_2
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

fun ImageView.displayImage(
    url: String?,
    callback: (loadingImageFailed: Boolean) -> Unit
) {
    val requestListener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            callback(false)
            // Returning false lets Glide go on and set the image or error drawable on the view
            // itself.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            callback(true)
            return false
        }

    }
    // The application context ties the request to the app's lifecycle rather than the screen's, so
    // it is not cancelled when the screen stops.
    Glide.with(context.applicationContext)
        .load(url)
        .listener(requestListener)
        .thumbnail(0.1f)
        .into(this)
}

fun ImageView.displayImage(
    url: String?,
    bitmapTransformation: BitmapTransformation = CenterCrop(),
    radius: Int = 0,
    cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
    placeHolderId: Int = R_2.drawable.ic_placeholder_full
) {
    val requestOptions = RequestOptions()
        .centerCrop()
        .transform(
            bitmapTransformation,
            RoundedCornersTransformation(radius, 0, cornerType)
        )

    // The placeholder, transformed like the image, is shown as thumbnail while the image loads
    val thumbnailRequest = Glide.with(context.applicationContext)
        .load(placeHolderId)
        .apply(requestOptions)
    // The error drawable is also the placeholder, so a failed or null url leaves the placeholder
    // shown.
    Glide.with(context.applicationContext)
        .load(url)
        .placeholder(placeHolderId)
        .error(placeHolderId)
        .thumbnail(thumbnailRequest)
        .transform(
            bitmapTransformation,
            RoundedCornersTransformation(radius, 0, cornerType)
        )
        .into(this)

}

fun ImageView.displayImage(
    url: String?,
    bitmapTransformation: BitmapTransformation = CenterCrop(),
    placeHolderId: Int = R_2.drawable.ic_placeholder_full
) {
    Glide.with(context.applicationContext)
        .load(url)
        .placeholder(placeHolderId)
        .error(placeHolderId)
        .transform(bitmapTransformation)
        .into(this)
}

fun ImageView.displayImageWithCustomSizes(
    url: String?,
    bitmapTransformation: BitmapTransformation = CenterCrop(),
    placeHolderId: Int = R_2.drawable.ic_placeholder_full,
    width: Int,
    height: Int
) {
    Glide.with(context.applicationContext)
        .load(url).override(width, height)
        .placeholder(placeHolderId)
        .error(placeHolderId)
        .transform(bitmapTransformation)
        .into(this)
}

fun ImageView.displayImageWithoutTransformation(
    url: String?,
    placeHolderId: Int = R_2.drawable.ic_placeholder_full
) {
    Glide.with(context.applicationContext)
        .load(url)
        .placeholder(placeHolderId)
        .error(placeHolderId)
        .into(this)
}

fun RemoteViews.displayImage(context: Context, url: String?, ivWidgetImage: Int) {
    // submit().get() blocks until the bitmap is ready, so this must run off the main thread. Any
    // failure falls back to the placeholder.
    try {
        setImageViewBitmap(
            ivWidgetImage,
            Glide.with(context)
                .asBitmap()
                .override(500, 300)
                .load(url)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(60,0, RoundedCornersTransformation.CornerType.ALL)
                )
                .submit().get()
        )
    } catch (e: Exception) {
        setImageViewResource(
            ivWidgetImage,
            R_2.drawable.ic_placeholder_full
        )
    }
}

/**
 * Loads asynchronously into the widget target. imageSize is (width, height) in pixels.
 */
fun AppWidgetTarget.displayImage(context: Context, url: String?, radius:Int = 50, imageSize:Pair<Int,Int>){

    Glide.with(context)
        .asBitmap()
        .override(imageSize.first, imageSize.second)
        .load(url)
        .transform(
            CenterCrop(),
            RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)
        )
        .into(this)
}
