/*
 * Shows newsletter detail items in a RecyclerView, giving the first row a large standard article
 * block and every later row a medium condensed block. getItemViewType picks the layout from the
 * row position, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts it
 * back by the same type value. The bind step passes the item, the shared click listener and the
 * subscription flag. The adapter owns the list, and setData replaces it as a whole.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.NewsletterActivity
import com.dranelor.liberation.adapters.viewholders.BlockCondensedViewHolder
import com.dranelor.liberation.adapters.viewholders.BlockStandardViewHolder
import com.dranelor.liberation.models.NewsletterDetails
import com.dranelor.liberation.models.view.TypeViewHolder

/**
 * The subscription flag is a val passed to every bind, so a change in subscription state only
 * shows through a new adapter.
 */
class NewsletterDetailsAdapter(
    private val newsletterSubscribed: Boolean,
    private val newsletterDetails: MutableList<NewsletterDetails> = mutableListOf(),
    private val newsletterDetailsOnClickListener: NewsletterActivity.NewsletterDetailsOnClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the standard one falls back to the condensed holder, so each
        // type in use gets a holder.
        return when (viewType) {
            TypeViewHolder.TYPE_ARTICLE_STANDARD.ordinal -> {
                val view =
                    inflater.inflate(R.layout.view_block_article_large_standard, parent, false)
                BlockStandardViewHolder(view)
            }
            else -> {
                val view =
                    inflater.inflate(R.layout.view_block_article_medium_condensate, parent, false)
                BlockCondensedViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val newsletter = newsletterDetails[position]
        val type = viewHolder.itemViewType

        // The type is compared against the same ordinals that getItemViewType returns, so each
        // cast matches the holder created for it; a type matching neither branch is left unbound.
        if (type == TypeViewHolder.TYPE_ARTICLE_STANDARD.ordinal) {
            val blockStandardViewHolder = (viewHolder as BlockStandardViewHolder)
            blockStandardViewHolder.bindForNewsletter(
                newsletter,
                newsletterDetailsOnClickListener,
                newsletterSubscribed
            )
        } else if (type == TypeViewHolder.TYPE_ARTICLE_CONDENSATE.ordinal) {
            val blockCondensedViewHolder = viewHolder as BlockCondensedViewHolder
            blockCondensedViewHolder.bindForNewsletterDetails(
                newsletter,
                newsletterDetailsOnClickListener,
                newsletterSubscribed
            )
        }
    }

    /**
     * Only position 0 gets the standard layout; for example, a list of five items yields one
     * standard row and four condensed rows.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TypeViewHolder.TYPE_ARTICLE_STANDARD.ordinal
            else -> TypeViewHolder.TYPE_ARTICLE_CONDENSATE.ordinal
        }
    }

    override fun getItemCount(): Int {
        return newsletterDetails.size
    }

    /**
     * The id comes from the item's hashCode, so two equal items give the same id.
     */
    override fun getItemId(position: Int): Long {
        return newsletterDetails[position].hashCode().toLong()
    }

    /**
     * Clearing then adding keeps the same list instance, and notifyDataSetChanged redraws every
     * row because no per-item difference is computed.
     */
    fun setData(newList: List<NewsletterDetails>) {
        this.newsletterDetails.clear()
        this.newsletterDetails.addAll(newList)
        notifyDataSetChanged()
    }
}
