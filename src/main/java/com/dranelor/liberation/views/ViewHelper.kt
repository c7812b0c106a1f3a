/*
 * Extension helpers for text views: set text size from a dimension resource, apply a font
 * resource, show or hide a view depending on its text, and render HTML as clickable, link-aware
 * text. setHtml builds an image getter and a tag handler, parses the HTML, then passes the result
 * to setSpanned, which sets the text and attaches the click listener.
 */
package com.dranelor.liberation.views

import android.text.Html
import android.text.Spanned
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

import com.dranelor.liberation.R
import com.dranelor.liberation.tools.android.LibeLinkMovementMethod
import com.dranelor.liberation.views.helper.PicassoImageGetter

inline fun AppCompatTextView.setCustomTextSize(@DimenRes dimens: Int) {
    // getDimension already returns density-scaled pixels, so the unit must be COMPLEX_UNIT_PX; any
    // other unit would scale the value a second time.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(dimens))
}

inline fun TextView.setFontFamily(fontId: Int) {
    // When getFont returns null, the current typeface is kept.
    ResourcesCompat.getFont(context, fontId)?.let { typeface = it }
}

fun TextView.setTextOrHideView(text: String?, hideVisibility: Int = View.INVISIBLE) {
    if (text.isNullOrEmpty()) {
        // Null and "" both hide the view. The default INVISIBLE keeps its layout space, and the
        // old text stays in place.
        visibility = hideVisibility
    } else {
        visibility = View.VISIBLE
        this.text = text
    }
}

fun TextView.setHtml(html: String?, listener: View.OnClickListener) {
    val tagHandler = Html.TagHandler { _, tag, _, _ ->
        Log.e("setHtml", "Detect a new tag that was not parsed correctly $tag on html $html")
    }
    val imageGetter = PicassoImageGetter(this)

    // A null html changes nothing: the text, listener, movement method and link color are left as
    // they were.
    html?.let {
        // The tag handler is called only for tags the parser does not handle, and just logs them.
        val fromHtml = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler)
        setSpanned(fromHtml, listener)
        // Make links clickable
        movementMethod = LibeLinkMovementMethod()
        this.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_web))
    }
}

private fun TextView.setSpanned(fromHtml: Spanned, listener: View.OnClickListener) {
    text = fromHtml
    setOnClickListener(listener)
}
