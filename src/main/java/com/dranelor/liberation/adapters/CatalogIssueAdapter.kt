/*
 * Binds a list of catalog issues to a single row layout, passing each holder the open-issue and
 * account-flow listeners, a ResourceProvider and the lifecycle owner. setData replaces the whole
 * list after computing a DiffUtil result against the previous contents with InfeedPdfDiffCallback.
 * onViewRecycled calls unSubscribe with the same lifecycle owner that bind received.
 */
package com.dranelor.liberation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.CatalogIssueViewHolder
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.models.view.InfeedPdfItemView
import com.dranelor.liberation.views.OnClickFlowAccountListener

class CatalogIssueAdapter(val context: Context, private var onOpenIssueListener: EvdarixFragment.OpenIssueListener?,
                          private var onClickFlowAccountListener: OnClickFlowAccountListener,
                          private val lifecycleOwner: LifecycleOwner) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val catalog = arrayListOf<InfeedPdfItemView>()
    /**
     * Created once from the application context and shared by every bound row.
     */
    private var resourceProvider = ResourceProvider(context.applicationContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater
                .inflate(
                    R.layout.item_catalog_issue,
                    parent,
                    false
                )
        return CatalogIssueViewHolder(
        view
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val infeedPdf = getItem(position)
        val vH = viewHolder as CatalogIssueViewHolder
        vH.bind(infeedPdf, onOpenIssueListener, onClickFlowAccountListener, resourceProvider, lifecycleOwner)
    }

    /**
     * Every holder here is a CatalogIssueViewHolder because onCreateViewHolder creates no other
     * type, so the cast holds.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as CatalogIssueViewHolder).unSubscribe(lifecycleOwner)
    }

    override fun getItemCount(): Int {
        return catalog.size
    }

    private fun getItem(position: Int): InfeedPdfItemView {
        return catalog[position]
    }

    fun setData(newList: List<InfeedPdfItemView>) {
        // catalog is passed by reference and cleared right after, so calculateDiff must finish
        // before the clear; the new contents are then in place before the updates are dispatched.
        val diffUtilCallback = InfeedPdfDiffCallback(catalog, newList)
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
        catalog.clear()
        catalog.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }
}
