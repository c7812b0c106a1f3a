/*
 * Supplies the drawables for images inside HTML text shown in a TextView. For each image source,
 * getDrawable builds a placeholder holder, starts a Picasso load into it and returns it at once,
 * so Html can finish the text. When Picasso later reports the bitmap or the error drawable, the
 * holder stores it, resizes itself to it and sets the TextView's text again to force a new layout.
 */
package com.dranelor.liberation.views.helper

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.dranelor.liberation.R
import com.dranelor.liberation.tools.UITools
import java.lang.ref.WeakReference

/**
 * Placeholder and error drawable of the images inside article texts.
 */
private val articleImagePlaceholder = R.drawable.ic_placeholder_full

class PicassoImageGetter(target: TextView) : Html.ImageGetter {
    private val textView = target
    private val resource = target.context.resources

    private class BitmapDrawablePlaceHolder(res: Resources, placeholder: Bitmap, textView: TextView) : BitmapDrawable(res, placeholder), Target {
        /**
         * Kept weak so a pending image load does not keep the TextView alive; once it is gone, the
         * text reset is skipped.
         */
        private val textView = WeakReference(textView)
        private var drawable: Drawable? = null

        /**
         * Draws only the image stored by setDrawable, not the bitmap given to the superclass, so
         * nothing is painted before a result arrives.
         */
        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        fun setDrawable(drawable: Drawable) {
            this.drawable = drawable
            val w = drawable.intrinsicWidth
            val h = drawable.intrinsicHeight
            drawable.setBounds(0, 0, w, h)
            // Both bounds must follow the loaded image, or the text keeps the empty size; the
            // text is set again so the TextView builds a new layout and measures again.
            setBounds(0, 0, w, h)
            textView.get()?.let { it.text = it.text }
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // A loaded bitmap is wrapped and passed through setDrawable, which also gives the
            // holder its size.
            setDrawable(BitmapDrawable(textView.get()?.resources, bitmap))
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            // A null error drawable leaves the holder empty and at its earlier bounds.
            errorDrawable?.let { setDrawable(it) }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    /**
     * Html calls this once per img tag. The holder's bounds are not set here, so the image takes
     * no space until a load result sets them.
     */
    override fun getDrawable(source: String): Drawable {
        val bitmap = UITools.getBitmapFromVectorDrawable(textView.context, articleImagePlaceholder)
        val holder = BitmapDrawablePlaceHolder(resource, bitmap, textView)
        // The holder is Picasso's Target, and one resource serves as both placeholder and error
        // image.
        Picasso.get().load(source).placeholder(articleImagePlaceholder).error(articleImagePlaceholder).into(holder)
        return holder
    }

}
