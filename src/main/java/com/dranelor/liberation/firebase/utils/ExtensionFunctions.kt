/*
 * Provides two extension helpers: a linear lookup of an Iterable's nth element, and a TextView
 * routine that swaps each URLSpan in its text for a ClickableSpan passing the URL to a callback.
 */
package com.dranelor.liberation.firebase.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

fun <T> Iterable<T>.getElementAtIndex(n: Int): T? {
    // Walks from the first element, so cost grows with n; a negative n or one past the end yields
    // null.
    forEachIndexed { index, o ->
        if (index == n) return o
    }
    return null
}

fun TextView.handleUrlClicks(onClicked: ((String) -> Unit)? = null) {
    val spannableString = SpannableStringBuilder.valueOf(this.text)
    spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
            .forEach { span ->
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClicked?.invoke(span.url)
                    }
                }, spannableString.getSpanStart(span), spannableString.getSpanEnd(span)
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // Dropping the original URLSpan stops the default link opening, so with a null
                // callback a tap does nothing.
                spannableString.removeSpan(span)
            }
    this.text = spannableString
    // Without LinkMovementMethod, taps never reach the ClickableSpan.
    this.movementMethod = LinkMovementMethod.getInstance()
}
