/*
 * Turns a fixed list of parsed article elements into RecyclerView rows. getItemViewType maps each
 * element's runtime class to a TypeViewHolder ordinal, onCreateViewHolder inflates the layout and
 * holder for that ordinal, and onBindViewHolder binds the element only when holder and element
 * types both match. Elements of any other class fall to TYPE_OTHER, which shows a not-supported
 * layout and binds nothing. The list is only read, so the row count stays its size.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.NotSupportedViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleChapeauViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleImageViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ArticleSlideshowHeaderViewHolder
import com.dranelor.liberation.adapters.viewholders.article.ImageOnClickListener
import com.dranelor.liberation.adapters.viewholders.article.ReadMoreViewHolder
import com.dranelor.liberation.parser.view.ArticleViewElement
import com.dranelor.liberation.parser.view.block.ArticleViewChapeau
import com.dranelor.liberation.parser.view.block.ArticleViewReadMore
import com.dranelor.liberation.parser.view.block.ArticleViewSlideshowHeader
import com.dranelor.liberation.parser.view.html.ArticleViewImage

/**
 * The list has a default but comes before parameters without one, so a caller can omit it only by
 * passing the rest as named arguments. The other three values are handed on to view holders rather
 * than used here.
 */
class ArticleSlideshowAdapter(
        private val articleViewElements: List<ArticleViewElement> = ArrayList(),
        //Parameters
        private val lifecycleOwner: LifecycleOwner,
        private val imageClickListener: ImageOnClickListener,
        private val articleClickListener: ArticleOnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ----- TypeViewHolder
    enum class TypeViewHolder {
        /**
         * Only the ordinals serve as view type ints: HEADER 0, CHAPEAU 1, IMAGE 2, OTHER 3,
         * READ_MORE 4. Reordering entries changes these numbers but stays consistent, since
         * creation, binding and type lookup all read the same ordinals.
         */
        TYPE_HEADER,
        TYPE_CHAPEAU,
        TYPE_IMAGE,
        TYPE_OTHER,
        TYPE_READ_MORE
    }

    // ----- ViewToCreate
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TypeViewHolder.TYPE_HEADER.ordinal) {
            itemView = inflater.inflate(R.layout.item_article_slideshow_header, parent, false)
            ArticleSlideshowHeaderViewHolder(itemView)
        } else if (viewType == TypeViewHolder.TYPE_CHAPEAU.ordinal) {
            itemView = inflater.inflate(R.layout.item_article_slideshow_chapeau, parent, false)
            ArticleChapeauViewHolder(itemView)
        } else if (viewType == TypeViewHolder.TYPE_IMAGE.ordinal) {
            itemView = inflater.inflate(R.layout.item_article_imageview, parent, false)
            ArticleImageViewHolder(itemView)
        } else if (viewType == TypeViewHolder.TYPE_READ_MORE.ordinal) {
            itemView = inflater.inflate(R.layout.item_article_readmore, parent, false)
            // The read-more holder gets lifecycleOwner at creation, while header and image holders
            // get it at each bind.
            ReadMoreViewHolder(itemView, lifecycleOwner)
        } else {
            // Reached for TYPE_OTHER and for any view type int not listed above.
            itemView = inflater.inflate(R.layout.item_article_notsupported, parent, false)
            NotSupportedViewHolder(itemView)
        }
    }

    // ----- Length
    override fun getItemCount(): Int {
        return articleViewElements.size
    }

    // ----- BindView
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewToBind = articleViewElements[position]

        when (viewHolder.itemViewType) {
            TypeViewHolder.TYPE_HEADER.ordinal -> {
                // Each branch checks both the holder and the element class; if either does not
                // match, nothing is bound and the row keeps whatever the holder last showed.
                if (viewHolder is ArticleSlideshowHeaderViewHolder && viewToBind is ArticleViewSlideshowHeader) {
                    (viewHolder as ArticleSlideshowHeaderViewHolder).bindView(viewToBind, imageClickListener, lifecycleOwner)
                }
            }

            TypeViewHolder.TYPE_CHAPEAU.ordinal -> {
                if (viewHolder is ArticleChapeauViewHolder && viewToBind is ArticleViewChapeau) {
                    (viewHolder as ArticleChapeauViewHolder).bindView(viewToBind)
                }
            }
            TypeViewHolder.TYPE_IMAGE.ordinal -> {
                // The image holder is bound with the element's photoLibe rather than the element
                // itself, plus the shared image click listener.
                if (viewHolder is ArticleImageViewHolder && viewToBind is ArticleViewImage) {
                    (viewHolder as ArticleImageViewHolder).bindView(viewToBind.photoLibe, imageClickListener, lifecycleOwner)
                }

            }
            TypeViewHolder.TYPE_READ_MORE.ordinal -> {
                // articleClickListener is used only here, for read-more rows.
                if (viewHolder is ReadMoreViewHolder && viewToBind is ArticleViewReadMore) {
                    (viewHolder as ReadMoreViewHolder).bindView(viewToBind, articleClickListener)
                }
            }
            TypeViewHolder.TYPE_OTHER.ordinal -> {
                // Nothing to bind
            }
        }
    }

    // ----- GetTypeOfView
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // For a list of a header, an image, then an element of some other class, this returns 0, 2
        // and 3, so the rows get header, image and not-supported holders.
        return when (item) {
            is ArticleViewSlideshowHeader -> TypeViewHolder.TYPE_HEADER.ordinal
            is ArticleViewChapeau -> TypeViewHolder.TYPE_CHAPEAU.ordinal
            is ArticleViewImage -> TypeViewHolder.TYPE_IMAGE.ordinal
            is ArticleViewReadMore -> TypeViewHolder.TYPE_READ_MORE.ordinal
            else -> TypeViewHolder.TYPE_OTHER.ordinal
        }
    }

    private fun getItem(position: Int): ArticleViewElement {
        return articleViewElements[position]
    }

}
