/*
 * Fills an article's closing signature block with a coloured lead-in label, the authors' names,
 * and one or two date lines. bind builds a small HTML string, parses it into styled text with
 * Html.fromHtml, and then decides whether the update line appears. The three text views are also
 * handed to the base class for font resizing, which bind starts observing on the given lifecycle
 * owner.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R
import com.dranelor.liberation.parser.usecase.AddSignatureUseCase
import com.dranelor.liberation.parser.view.block.ArticleViewSignature

class SignatureViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

    private val tvSignature: TextView = ViewCompat.requireViewById(itemView, R.id.tvSignature)
    private val tvPublishDate: TextView = ViewCompat.requireViewById(itemView, R.id.tvPublishDate)
    private val tvUpdateDate: TextView = ViewCompat.requireViewById(itemView, R.id.tvUpdateDate)

    override fun getResizableTextViewsList() = listOf(tvSignature, tvPublishDate, tvUpdateDate)

    fun bind(signature: ArticleViewSignature, lifecycleOwner: LifecycleOwner) {
        initFontSizeObserver(lifecycleOwner)

        // Each font tag embeds a colour resource resolved to an int, so the label and the author
        // list get separate colours within one TextView.
        val colorSignature = "color=" + itemView.context.getColor(R.color.signature_color)
        val signatureFrom = itemView.context.getString(R.string.article_from)
        val signatureTo = "<font $colorSignature>" + signatureFrom + "</font>"
        val signatureTextColor = "<font color=" + itemView.context.getColor(
            R.color.article_author_color
        ) + ">" + AddSignatureUseCase.getSignatureFromAuthors(signature.authorsList) + "</font>"
        val txt = signatureTo + signatureTextColor

        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices fall back to the
        // deprecated one-argument overload.
        tvSignature.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                txt, Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(txt)
        }

        // Equal dates mean the article was never updated, so the update line is hidden. Visibility
        // is set in both branches because recycled holders keep the previous item's state.
        if (signature.publicationDate == signature.updateDate) {
            tvUpdateDate.visibility = View.GONE
            tvPublishDate.text = itemView.context.getString(
                R.string.article_published_on, signature.publicationDate
            )
        } else {
            tvUpdateDate.visibility = View.VISIBLE
            tvPublishDate.text = itemView.context.getString(
                R.string.article_published_on, signature.publicationDate
            )
            tvUpdateDate.text = itemView.context.getString(
                R.string.article_updated_on, signature.updateDate
            )
        }
    }
}
