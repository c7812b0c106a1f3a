/*
 * Glide-based helpers that load images by URL into ImageViews, home-screen widget RemoteViews and
 * AppWidgetTargets, with placeholders, cropping, rounded corners, size overrides and result
 * callbacks. The ImageView helpers build requests on the application context, so loads follow the
 * app's lifecycle rather than a screen's; loadImage and the widget helpers use the context they
 * are given. RemoteViews.displayImage waits for the bitmap on the calling thread, while every
 * other helper delivers asynchronously into its target.
 */
package com.dranelor.liberation.common.imageloading

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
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

/**
 * resultCallback receives true on failure and false on success, the reverse of loadImage's
 * callback.
 */
fun ImageView.displayImage(
    imageUrl: String?,
    resultCallback: (loadingImageFailed: Boolean) -> Unit
) {
    val requestListener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            resultCallback(false)
            // Returning false lets Glide go on to put the drawable into the view.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            resultCallback(true)
            // Returning false lets Glide still hand the failure to the view.
            return false
        }

    }
    Glide.with(context.applicationContext)
        .load(imageUrl)
        .listener(requestListener)
        .thumbnail(0.1f)
        .into(this)
}

/**
 * Applies transformation, then rounds the corners named by cornersPosition by cornerRadius pixels
 * with no margin; the default radius 0 leaves them square. placeHolderId shows while loading and
 * on failure, including a null imageUrl.
 */
fun ImageView.displayImage(
    imageUrl: String?,
    transformation: BitmapTransformation = CenterCrop(),
    cornerRadius: Int = 0,
    cornersPosition: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
    placeHolderId: Int = R_2.drawable.ic_placeholder_full
) {
    val requestOptions = RequestOptions()
        .centerCrop()
        .transform(
            transformation,
            RoundedCornersTransformation(cornerRadius, 0, cornersPosition)
        )

    // The placeholder, transformed like the image, is shown as thumbnail while the image loads
    val thumbnailRequest = Glide.with(context.applicationContext)
        .load(placeHolderId)
        .apply(requestOptions)
    Glide.with(context.applicationContext)
        .load(imageUrl)
        .placeholder(placeHolderId)
        .error(placeHolderId)
        .thumbnail(thumbnailRequest)
        .transform(
            transformation,
            RoundedCornersTransformation(cornerRadius, 0, cornersPosition)
        )
        .into(this)

}

/**
 * Same as above with only the given transformation: no rounded corners and no thumbnail.
 */
fun ImageView.displayImage(
    imageUrl: String?,
    transformation: BitmapTransformation = CenterCrop(),
    placeHolderId: Int = R_2.drawable.ic_placeholder_full
) {
    Glide.with(context.applicationContext)
        .load(imageUrl)
        .placeholder(placeHolderId)
        .error(placeHolderId)
        .transform(transformation)
        .into(this)
}

/**
 * Requests the image at width by height pixels instead of the view's measured size, so 200 and 100
 * give a 200x100 request before the transformation runs.
 */
fun ImageView.displayImageWithCustomSizes(
    imageUrl: String?,
    transformation: BitmapTransformation = CenterCrop(),
    placeHolderId: Int = R_2.drawable.ic_placeholder_full,
    width: Int,
    height: Int
) {
    Glide.with(context.applicationContext)
        .load(imageUrl).override(width, height)
        .placeholder(placeHolderId)
        .error(placeHolderId)
        .transform(transformation)
        .into(this)
}

/**
 * With no transformation requested, Glide picks one from the ImageView's scaleType.
 */
fun ImageView.displayImageWithoutTransformation(
    imageUrl: String?,
    placeHolderId: Int = R_2.drawable.ic_placeholder_full
) {
    Glide.with(context.applicationContext)
        .load(imageUrl)
        .placeholder(placeHolderId)
        .error(placeHolderId)
        .into(this)
}

/**
 * Loads the image at twice the view's width (original height ratio), so it stays sharp when it is
 * shown bigger, with [errorPlaceholder] on failure; a tap on the view runs [clickListener].
 */
fun ImageView.displayImageTwoTimesBigger(
    url: String?,
    clickListener: View.OnClickListener,
    errorPlaceholder: Int = R_2.drawable.ic_placeholder_full
) {
    setOnClickListener(clickListener)
    val request = Glide.with(context.applicationContext)
        .load(url)
        .placeholder(errorPlaceholder)
        .error(errorPlaceholder)
    // width is 0 until the view is laid out, so before layout the image loads at the view's own
    // size; a 300 px wide view requests 600 px.
    if (width > 0) {
        request.override(width * 2, Target.SIZE_ORIGINAL).into(this)
    } else {
        request.into(this)
    }
}

/**
 * Loads [url] into [imageView]; [callback] receives true once the image is ready, false when it
 * failed. A missing view loads nothing.
 */
fun loadImage(imageView: ImageView?, context: Context, url: String?, callback: (Boolean) -> Unit) {
    imageView ?: return
    // Uses the given context rather than the application context, so the request follows that
    // context's lifecycle.
    Glide.with(context)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                callback(true)
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                callback(false)
                return false
            }
        })
        .into(imageView)
}

fun RemoteViews.displayImage(context: Context, url: String?, ivWidgetImage: Int) {
    try {
        // submit().get() blocks the calling thread until a 500x300 bitmap, center-cropped and
        // rounded with a 60 px radius, is ready; Glide rejects this wait on the main thread.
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
        // Any exception, including a failed load or that main-thread rejection, leaves the
        // placeholder in the widget image.
        setImageViewResource(
            ivWidgetImage,
            R_2.drawable.ic_placeholder_full
        )
    }
}

/**
 * The AppWidgetTarget receives the bitmap asynchronously and updates the widget's views; imageSize
 * is width then height, and radius rounds all four corners.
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
