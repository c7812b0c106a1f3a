package com.dranelor.liberation.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dranelor.liberation.R

/**
 * Screen and layout measures used by views and screens, all in pixels.
 */
object UITools {

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Height of the system status bar, 0 when the platform does not declare it.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Height of the action bar from the theme's actionBarSize, 0 when the theme has none.
     */
    fun getActionBarHeight(context: Context): Int {
        val typedValue = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
        } else 0
    }

    /**
     * Draws a (vector) drawable into a new bitmap of its intrinsic size (1x1 when it has none).
     */
    fun getBitmapFromVectorDrawable(context: Context, @DrawableRes drawableId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId)
            ?: return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Gives the view new layout params of its parent's kind ("constraint", "linear", "relative",
     * anything else: frame), keeping its size and, for a constraint layout, its constraints, with
     * the article's side margins (half_margin) left and right.
     */
    fun setNewLayoutParamsMargins(view: View, layoutType: String) {
        val current = view.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val params: ViewGroup.MarginLayoutParams = when (layoutType) {
            // The copy constructor keeps the constraints a ConstraintSet has applied.
            "constraint" -> if (current is ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams(current as ConstraintLayout.LayoutParams)
            } else ConstraintLayout.LayoutParams(current)
            "linear" -> LinearLayout.LayoutParams(current)
            "relative" -> RelativeLayout.LayoutParams(current)
            else -> FrameLayout.LayoutParams(current)
        }
        val margin = view.px(R.dimen.half_margin)
        params.setMargins(margin, params.topMargin, margin, params.bottomMargin)
        view.layoutParams = params
    }
}

/**
 * Converts density independent pixels to pixels.
 */
fun Context.dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Float): Int = context.dpToPx(dp)

/**
 * Size in pixels of the dimension resource [dimenRes], read from this view's resources.
 */
fun View.px(@DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

/**
 * Size in pixels of this dimension resource id, read from [view]'s resources.
 */
fun Int.px(view: View): Int = view.px(this)
