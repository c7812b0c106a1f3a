/*
 * A padded frame that hosts a single IconFavoriteButtonView and forwards setup, tint and clicks to
 * it. Every constructor calls initializeViews, which sets the padding, creates the icon and makes
 * the frame its own click listener.
 */
package com.dranelor.liberation.views.favorite

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner

import com.dranelor.liberation.R
import com.dranelor.liberation.common.tools.android.setColorFilter

class FavoriteButtonView : FrameLayout, View.OnClickListener {

    /**
     * Null until initializeViews runs; while it is null, the delegating methods below do nothing.
     */
    private var icon: IconFavoriteButtonView? = null

    constructor(context: Context) : super(context) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initializeViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context,
        attrs,
        defStyle) {
        initializeViews(context, attrs)
    }

    private fun initializeViews(context: Context, attrs: AttributeSet? = null) {
        val padding = resources.getDimensionPixelSize(R.dimen.padding_small_toolbar)
        setPadding(padding, padding, padding, padding)

        // The icon gets the frame's attrs, so attributes set on the button also reach it.
        icon = IconFavoriteButtonView(context, attrs).apply {
            addView(this)
        }
        // Taps anywhere in the frame, padding included, arrive at onClick and are forwarded to the
        // icon.
        setOnClickListener(this)
    }

    fun init(articleIds: Pair<String, String>,
             articleTitle: String,
             observer: LifecycleOwner,
             screen: BookmarkScreen) = icon?.init(articleIds, articleTitle, observer, screen)

    fun setTint(color: Int) {
        // The color is applied to the icon's background drawable, not to the frame.
        setColorFilter(icon?.background, color)
    }

    override fun onClick(v: View?) {
        icon?.onClick(v)
    }
}
