// Stand-in for the Batch SDK view com.batch.android.messaging.view.CloseButton (not served by
// Maven Central): a square close button that draws an "X" glyph.
package com.batch.android.messaging.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.batch.android.display.DimensUtils

class CloseButton(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /** Side in dp, padding included. */
    var size: Int = 32
        set(value) {
            field = value
            requestLayout()
        }
    var glyphColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }
    var glyphStrokeCap: Paint.Cap = Paint.Cap.BUTT
        set(value) {
            field = value
            invalidate()
        }

    /** Inset of the glyph in px. */
    var glyphPadding: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /** Stroke width of the glyph in px. */
    var glyphWidth: Int = 2
        set(value) {
            field = value
            invalidate()
        }

    init {
        contentDescription = "Close"
        isClickable = true
    }

    /** The same padding, in dp, on every side. */
    fun setPadding(paddingDp: Int) {
        val px = DimensUtils.dpToPx(paddingDp)
        setPadding(px, px, px, px)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val side = DimensUtils.dpToPx(size) + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = glyphColor
        paint.strokeCap = glyphStrokeCap
        paint.strokeWidth = glyphWidth.toFloat()
        val left = (paddingLeft + glyphPadding).toFloat()
        val top = (paddingTop + glyphPadding).toFloat()
        val right = (width - paddingRight - glyphPadding).toFloat()
        val bottom = (height - paddingBottom - glyphPadding).toFloat()
        canvas.drawLine(left, top, right, bottom, paint)
        canvas.drawLine(left, bottom, right, top, paint)
    }
}
