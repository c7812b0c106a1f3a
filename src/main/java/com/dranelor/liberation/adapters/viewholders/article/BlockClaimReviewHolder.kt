/*
 * Shows a claim-review block as two label and value pairs taken from ArticleViewHtmlClaimReview.
 * Each bind subscribes the holder to font-size changes before filling the four text views. Only
 * the claim-review label is returned for resizing, so the other three views keep the text size
 * from their layout.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlClaimReview

class BlockClaimReviewHolder(
    itemView: View
) :  BaseArticleTextViewHolder(itemView){
    private val tvClaimReviewLabel: TextView = ViewCompat.requireViewById(itemView, R.id.tvClaimReviewLabel)
    private val tvClaimReviewValue: TextView = ViewCompat.requireViewById(itemView, R.id.tvClaimReviewValue)

    private val tvAlternateNameLabel: TextView = ViewCompat.requireViewById(itemView, R.id.tvAlternateNameLabel)
    private val tvAlternateNameValue: TextView = ViewCompat.requireViewById(itemView, R.id.tvAlternateNameValue)
    /**
     * The observer is registered on every bind; the base class removes it first, so only one
     * registration stays.
     */
    fun bind(
        articleViewHtmlClaimReview: ArticleViewHtmlClaimReview,
        lifecycleOwner: LifecycleOwner
    ) {
        initFontSizeObserver(lifecycleOwner)
        tvClaimReviewLabel.text = articleViewHtmlClaimReview.claimReviewLabel
        tvClaimReviewValue.text = articleViewHtmlClaimReview.claimReviewValue
        tvAlternateNameLabel.text= articleViewHtmlClaimReview.alternatelabel
        tvAlternateNameValue.text = articleViewHtmlClaimReview.alternateValue
    }

    /**
     * Only the claim-review label follows the font-size setting; the value and the alternate-name
     * views do not.
     */
    override fun getResizableTextViewsList(): List<TextView> {
        return listOf(
            tvClaimReviewLabel,
        )
    }
}
