// Stand-in for the Batch SDK view com.batch.android.progress.CountdownProgressView (not served by
// Maven Central): a bar that shrinks from full width to nothing over the auto-close delay.
package com.batch.android.progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.LinearInterpolator

class CountdownProgressView(context: Context) : View(context) {
    private val paint = Paint().apply { color = Color.GRAY }
    private var remaining = 1f
    private var animator: ValueAnimator? = null

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun start(durationMs: Long) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = durationMs
            interpolator = LinearInterpolator()
            addUpdateListener {
                remaining = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width * remaining, height.toFloat(), paint)
    }
}
