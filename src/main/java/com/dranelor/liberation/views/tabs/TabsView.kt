/*
 * Combines a TabLayout and a ViewPager from one inflated layout into a single view whose tabs each
 * show an icon and a title, tinted by whether the tab is selected. The constructors inflate that
 * layout and can apply a styled tab-strip height. setAdapter must be called before the tabs have
 * anything in them, because it links the pager, builds each tab's custom view from the adapter and
 * installs the selection listener. After that, each selection change recolours the tabs involved
 * and reports the new position to the adapter, while setCurrentItem and getCurrentItem pass
 * straight through to the pager.
 */
package com.dranelor.liberation.views.tabs

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dranelor.liberation.R

/**
 * Each access looks the view up again under the receiver and throws if the id is missing, so these
 * work only after setLayout has added the inflated layout.
 */
private val View.tl_libe: TabLayout get() = ViewCompat.requireViewById(this, R.id.tl_libe)
private val View.vp_libe: ViewPager get() = ViewCompat.requireViewById(this, R.id.vp_libe)

class TabsView : FrameLayout {

    constructor(context: Context) : super(context) {
        setLayout(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setLayout(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayout(attrs)
    }

    private fun setLayout(attrs: AttributeSet?) {
        val v = inflate(context, R.layout.view_tabs, null)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TabsView)
            val size = ta.getDimensionPixelSize(R.styleable.TabsView_tabsSize, 0)
            // Zero means the attribute was absent or set to zero, so the strip keeps its XML
            // height; any other value, such as 48dp resolved to pixels, becomes a full-width fixed
            // height.
            if (size != 0) {
                v.tl_libe.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            }
            ta.recycle()
        }
        addView(v)
    }

    fun setAdapter(pagerAdapter: LibeTabsFragmentPagerAdapter) {
        vp_libe.adapter = pagerAdapter
        tl_libe.setupWithViewPager(vp_libe)
        // setupWithViewPager has just created one tab per adapter page with default views, and
        // each one is replaced here by a custom view inflated from the adapter's layout.
        for (i in 0 until tl_libe.tabCount) {
            val tab = tl_libe.getTabAt(i)
            val v = LayoutInflater.from(context).inflate(pagerAdapter.layout, null)
            val icon = pagerAdapter.findTabImage(v)
            val title = pagerAdapter.findTabText(v)
            icon.setImageResource(pagerAdapter.getPageIcon(i))
            title.text = pagerAdapter.getPageTitle(i)
            // The first tab is painted as selected and reported to the adapter here, because the
            // listener is added only after this loop and would not fire for the initial selection.
            if (i == 0) {
                setSelectedTab(icon, title)
                pagerAdapter.onItemChanged(0)
            } else {
                setUnselectedTab(icon, title)
            }
            tab?.customView = v
        }
        tl_libe.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView)?.let {
                    val icon = pagerAdapter.findTabImage(it)
                    val title = pagerAdapter.findTabText(it)
                    setUnselectedTab(icon, title)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView)?.let {
                    val icon = pagerAdapter.findTabImage(it)
                    val title = pagerAdapter.findTabText(it)
                    setSelectedTab(icon, title)
                    pagerAdapter.onItemChanged(tab.position)
                }
            }
        })
    }

    fun setOnTouchListenerForTab(index: Int, onTouchListener: OnTouchListener) {
        // Indexes outside the current tab range are ignored without any error.
        if (index >= 0 && index < tl_libe.tabCount) {
            // The TabLayout's first child is the strip holding the tab views
            val view = tl_libe.getChildAt(0)

            (view as LinearLayout).getChildAt(index).setOnTouchListener(onTouchListener)
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun setSelectedTab(icon: ImageView, title: TextView) {
        val color = ContextCompat.getColor(icon.context, R.color.mylibe_tab_selected)
        icon.setColorFilter(color)
        title.setTextColor(color)
    }

    @SuppressLint("ResourceAsColor")
    private fun setUnselectedTab(icon: ImageView, title: TextView) {
        val color = ContextCompat.getColor(icon.context, R.color.mylibe_tab_unselected)
        icon.setColorFilter(color)
        title.setTextColor(color)
    }

    fun setCurrentItem(itemPosition: Int) {
        vp_libe.currentItem = itemPosition;
    }

    fun getCurrentItem() : Int {
        return vp_libe.currentItem
    }
}
