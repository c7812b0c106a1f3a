/*
 * Binds one HTML text block of an article, either a heading sized by its tag or a body paragraph
 * with an optional gradient overlay. Both paths render through setHtml with the caller's click
 * callback and then register the title view with the base class's font-size observer. The title
 * and gradient views are looked up as nullable, so layouts without them skip those steps.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.models.FontSize
import com.dranelor.liberation.parser.view.html.ArticleViewHtml
import com.dranelor.liberation.views.setHtml

class TextViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

    private lateinit var clArticleText: ConstraintLayout
    private val tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
    private val articleGradient: ImageView? = itemView.findViewById(R.id.articleGradient)

    override fun getResizableTextViewsList() = listOf(tvTitle)

    fun bind(
        item: ArticleViewHtml,
        onClickListener: (View) -> Unit,
        lifecycleOwner: LifecycleOwner
    ) {
        val clArticleText: ConstraintLayout? = itemView.findViewById(R.id.clArticleText)

        // The gradient is hidden on every bind because holders are recycled. Only a non-title item
        // with hasGradient shows it again.
        articleGradient?.setGone()

        if (item.isTitle()) {
            bindTitle(item, View.OnClickListener { onClickListener(it) })
        } else {
            if (item.hasGradient) articleGradient?.setVisible()
            tvTitle?.setHtml(item.content, View.OnClickListener { onClickListener(it) })
        }
        initFontSizeObserver(lifecycleOwner)

        clArticleText?.let {
            this.clArticleText = it
            it.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_dark))
        }
    }

    private fun bindTitle(element: ArticleViewHtml, onClickListener: View.OnClickListener) {
        tvTitle?.setHtml(element.content, onClickListener)
        val style = when (element.tagName) {
            ArticleViewHtml.TagName.H1 -> R.dimen.h1
            ArticleViewHtml.TagName.H2 -> R.dimen.h2
            ArticleViewHtml.TagName.H3 -> R.dimen.h3
            ArticleViewHtml.TagName.H4 -> R.dimen.h4
            ArticleViewHtml.TagName.H5 -> R.dimen.h5
            else -> R.dimen.element
        }
        // getDimension returns pixels, hence COMPLEX_UNIT_PX below. The value -1 stands for a
        // missing tvTitle, and in that case no size is applied. For example, an H2 heading gets
        // the R.dimen.h2 pixel value, while any unlisted tag gets R.dimen.element.
        val size = tvTitle?.context?.resources?.getDimension(style) ?: -1f
        if (size > -1) {
            tvTitle?.tag = FontSize.DEFAULT
            tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }
}
