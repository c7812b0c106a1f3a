/*
 * Binds a "read also" block inside an article: it shows the content text, tints the label and icon
 * according to the design, and makes both the row and the text open the linked target. The link
 * comes from the first entry of data. When it is null or empty, both listeners are cleared so a
 * recycled row does not keep an earlier target. On click, redirectToArticle asks
 * GetIdFromLiberationUrlBR for an article id: a non-empty id opens ArticleActivity, and otherwise
 * the url goes to launchStandardTab.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.common.tools.android.launchStandardTab
import com.dranelor.liberation.parser.view.html.ArticleViewReadAlso
import com.dranelor.liberation.parser.view.html.DesignView
import com.dranelor.liberation.rules.GetIdFromLiberationUrlBR

class ReadAlsoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val readAlsoText: TextView = ViewCompat.requireViewById(itemView, R.id.tv_readalso)
    private val labelReadAlso: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.tv_readalso_readalso)
    private val imageViewReadAlso: AppCompatImageView = ViewCompat.requireViewById(itemView, R.id.iv_readalso)

    @Suppress("CanConvertToSingleExpression")
    fun bind(viewElement: ArticleViewReadAlso) {
        readAlsoText.text = viewElement.content
        // The link is the url of the first (text, url) entry.
        val url = viewElement.data.firstOrNull()?.second
        if (!url.isNullOrEmpty()) {
            //Déclaration de l'OnClickListener raccourci
            val clickListener = View.OnClickListener {
                redirectToArticle(url, viewElement)
            }

            //Appel de l'OnClickListener dans l'item principal et dans le readalso
            itemView.setOnClickListener(clickListener)
            readAlsoText.setOnClickListener(clickListener)
        } else {
            itemView.setOnClickListener(null)
            readAlsoText.setOnClickListener(null)
        }
        // CHECK_NEWS gets the checknews colour, and every other design falls back to
        // fire_engine_red.
        val color = when (viewElement.design) {
            DesignView.CHECK_NEWS -> ContextCompat.getColor(readAlsoText.context, R.color.checknews)
            else -> ContextCompat.getColor(readAlsoText.context, R.color.fire_engine_red)
        }

        labelReadAlso.setTextColor(color)
        imageViewReadAlso.setColorFilter(color)
    }

    private fun redirectToArticle(url: String?, viewElement: ArticleViewReadAlso) {
        // From bind, url is already non-empty here, so orEmpty only satisfies the nullable
        // parameter type.
        val articleId = GetIdFromLiberationUrlBR.execute(url.orEmpty())

        if (articleId.isNullOrEmpty()) {
            launchStandardTab(itemView.context, url)
        } else {
            ArticleActivity.launch(readAlsoText.context, articleId)
        }
    }
}
