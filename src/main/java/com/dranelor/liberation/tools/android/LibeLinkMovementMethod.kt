package com.dranelor.liberation.tools.android

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import com.dranelor.liberation.common.tools.LiberationUrlTools

/**
 * Link movement for article texts: a tapped link is routed through the app's link handling
 * (articles, tags, authors, rubrics open in the app, other pages in a web view). Without an
 * activity behind the text view, the link opens as usual.
 */
class LibeLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            if (layout != null) {
                val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
                val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
                val activity = widget.context.findActivity()
                if (link != null && activity != null) {
                    LiberationUrlTools().handleAppLink(activity, DeepLinkHelper, link.url)
                    return true
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    private fun Context.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
