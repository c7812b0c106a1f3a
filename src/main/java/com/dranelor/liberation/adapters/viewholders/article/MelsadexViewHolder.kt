/*
 * Hosts one externally created ad view inside the item's linear layout and first detaches it from
 * any former parent. The holder attaches a view only once. Later bindView calls leave the layout
 * unchanged, so a different view passed afterwards is ignored.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setVisible

class MelsadexViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleObserver {

    private val melsadexLayout: LinearLayout = ViewCompat.requireViewById(itemView, R.id.melsadex_linearlayout)

    /**
     * Set after the first attach and never reset here, so the holder keeps its first ad view for
     * its lifetime.
     */
    private var isBinded = false

    fun bindView(melsadexView: View) {
        if (!isBinded) {
            // The ad view may still be attached to a previous holder
            melsadexView.parent?.let {
                (it as ViewGroup).removeView(melsadexView)
            }
            melsadexView.setVisible()
            melsadexLayout.addView(melsadexView)
            isBinded = true
        }
    }
}
