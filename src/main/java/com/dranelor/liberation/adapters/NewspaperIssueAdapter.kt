/*
 * Renders a catalog of newspaper blocks made of a header, a shop block and PDF issue items,
 * choosing each row's layout from the block's own typeViewHolder value. onCreateViewHolder and
 * onBindViewHolder both branch on that value: HEADER and NEWS_SHOP get dedicated holders, and
 * every other value is treated as an issue. Issue holders receive the open listener, a shared
 * ResourceProvider, the lifecycle owner and whether they sit at position 0. Header holders receive
 * the delete listener. When an issue holder is recycled, it is told to unsubscribe from the same
 * lifecycle owner it was bound with.
 */
package com.dranelor.liberation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.NewsPaperShop
import com.dranelor.liberation.adapters.viewholders.NewspaperHeaderViewHolder
import com.dranelor.liberation.adapters.viewholders.NewspaperIssueViewHolder
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.fragments.DownloadedEditionsFragment
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.models.view.InfeedBlock
import com.dranelor.liberation.models.view.InfeedHeader
import com.dranelor.liberation.models.view.InfeedPdfItemView

class NewspaperIssueAdapter(
    val context: Context,
    private var onOpenIssueListener: EvdarixFragment.OpenIssueListener?,
    private val onDeleteIssueListener: DownloadedEditionsFragment.DeleteIssueListener,
    private val lifecycleOwner: LifecycleOwner
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val catalog: ArrayList<InfeedBlock> = arrayListOf()
    private var resourceProvider: ResourceProvider

    /**
     * The ResourceProvider is built from the application context instead of the passed context,
     * and one instance serves every issue row.
     */
    init {
        val appContext = context.applicationContext
        resourceProvider = ResourceProvider(appContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            InfeedBlock.HEADER -> {
                val view = inflater.inflate(R.layout.view_newspaper_header, parent, false)
                NewspaperHeaderViewHolder(view)
            }
            InfeedBlock.NEWS_SHOP -> {
                val view = inflater.inflate(R.layout.view_newspaper_shop, parent, false)
                NewsPaperShop(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.view_newspaper_issue, parent, false)
                NewspaperIssueViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val type = catalog[position].typeViewHolder
        // Each block's typeViewHolder must agree with its class for the casts below: a HEADER
        // block must be an InfeedHeader, and any block that is neither header nor shop must be an
        // InfeedPdfItemView.
        when (type) {
            InfeedBlock.HEADER -> {
                val newspaperHeaderViewHolder = viewHolder as NewspaperHeaderViewHolder
                newspaperHeaderViewHolder.bind(
                    this.catalog[position] as InfeedHeader,
                    onDeleteIssueListener
                )
            }
            InfeedBlock.NEWS_SHOP -> {
                val newsPaperShop = viewHolder as NewsPaperShop
                // The shop holder takes no data from its catalog entry.
                newsPaperShop.bind()
            }
            else -> {
                val newspaperIssueViewHolder = viewHolder as NewspaperIssueViewHolder
                // The last argument is true only for the first row of the catalog, for example an
                // issue at index 0 with no header before it.
                newspaperIssueViewHolder.bind(
                    this.getItem(position) as InfeedPdfItemView,
                    onOpenIssueListener,
                    resourceProvider,
                    lifecycleOwner,
                    position == 0
                )
            }
        }
    }

    /**
     * Only issue holders are unsubscribed here; header and shop holders need no step on recycling.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val issueView = if (holder is NewspaperIssueViewHolder) holder else null
        issueView?.unSubscribe(lifecycleOwner)
    }

    override fun getItemViewType(position: Int): Int {
        return catalog[position].typeViewHolder
    }

    override fun getItemCount(): Int {
        return this.catalog.size
    }

    private fun getItem(position: Int): InfeedBlock {
        return this.catalog[position]
    }

    /**
     * The id comes from the block's hashCode, so equal blocks share an id.
     */
    override fun getItemId(position: Int): Long {
        return this.getItem(position).hashCode().toLong()
    }

    /**
     * The new blocks are copied into the adapter's own list, and the whole list is redrawn.
     */
    fun setData(newList: List<InfeedBlock>) {
        this.catalog.clear()
        this.catalog.addAll(newList)
        notifyDataSetChanged()
    }

}
