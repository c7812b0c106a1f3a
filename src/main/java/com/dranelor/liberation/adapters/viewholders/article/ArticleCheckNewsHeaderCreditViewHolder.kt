/*
 * Shows the credit line of a check-news article header. The text view is looked up once at
 * construction, failing immediately if the layout lacks it, and each bind overwrites its text.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.block.ArticleViewCheckNewsHeaderCredits

class ArticleCheckNewsHeaderCreditViewHolder(itemViewHolder: View) :
    RecyclerView.ViewHolder(itemViewHolder) {

    private val text = ViewCompat
        .requireViewById<AppCompatTextView>(itemViewHolder, R.id.tv_article_header_checknews_credit_text)

    fun bindView(credit: ArticleViewCheckNewsHeaderCredits) {
        text.text = credit.credit
    }
}
