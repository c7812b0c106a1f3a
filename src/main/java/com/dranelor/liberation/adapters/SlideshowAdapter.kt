/*
 * Adds slideshow rows to the rubric list. Slideshow view types get a SlideshowItemViewHolder,
 * bound with the article, a click callback that forwards it to onArticleClickListener, and the
 * lifecycle owner. Banners, titles, Outbrain items and the loader are handled by
 * RubricBaseAdapter. Items come from the paged data rather than from adapterData.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.SlideshowItemViewHolder
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel

class SlideshowAdapter(
    lifecycleOwner: LifecycleOwner,
    outbrainViewModel: OutbrainInFeedViewModel? = null
) : RubricBaseAdapter(lifecycleOwner, outbrainViewModel) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TypeViewHolder.TYPE_ARTICLE_SLIDESHOW.ordinal -> SlideshowItemViewHolder(
                inflater.inflate(R.layout.block_slideshow, parent, false)
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem can return null. A slideshow position must hold a non-null ArticlePreviewView,
        // or the cast below throws.
        val item = getItem(position)
        when (holder.itemViewType) {
            TypeViewHolder.TYPE_ARTICLE_SLIDESHOW.ordinal -> {
                val itemArticle = item as Block.ArticlePreviewView
                (holder as SlideshowItemViewHolder).bind(itemArticle, {
                    onArticleClickListener?.onClick(itemArticle)
                }, lifecycleOwner)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val home = getItem(position)
        // Because of the !!, every position must hold a loaded item, and a null from the paged
        // data throws a NullPointerException here.
        return home!!.typeViewHolder.ordinal
    }
}
