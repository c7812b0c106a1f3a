/*
 * Binds the check-news promotion block: a two-colour HTML title and two buttons that each open a
 * check-news activity. The class extends BaseArticleTextViewHolder and overrides
 * getResizableTextViewsList to return its title and subtitle. initFontSizeObserver, from the same
 * base class, is called only when the block is bound as part of an article. The views are looked
 * up once when the holder is built.
 */
package com.dranelor.liberation.adapters.viewholders

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.CheckNewsNoticeActivity
import com.dranelor.liberation.activities.CheckNewsQuestionFlowActivity
import com.dranelor.liberation.adapters.viewholders.article.BaseArticleTextViewHolder

class BlockSectionPromoViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

    private val tvCheckNewsPromoTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tvCheckNewsPromoTitle)
    private val tvCheckNewsPromoSubtitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tvCheckNewsPromoSubtitle)

    private val btnAskQuestion = ViewCompat.requireViewById<AppCompatButton>(itemView, R.id.btnAskQuestion)
    private val btnCheckNewsManual = ViewCompat.requireViewById<AppCompatButton>(itemView, R.id.btnCheckNewsManual)


    /**
     * isArticleView is false by default, so feed binds skip the font-size observer and never use
     * lifecycleOwner.
     */
    fun bindView(lifecycleOwner: LifecycleOwner, isArticleView: Boolean = false) {
        if(isArticleView){
            initFontSizeObserver(lifecycleOwner)
        }

        // This is the same two-string title as the check-news section header, but with a green
        // title colour and a dark primary subtitle colour.
        val htmlString = "<font color=" + itemView.context.getColor(R.color.LiberationGreenFactCheck) + ">" + itemView.context.getString(R.string.home_block_section_title_check_news) + "</font>" +
                "<font color=" + itemView.context.getColor(R.color.liberation_primary_dark) + ">" + itemView.context.getString(R.string.home_block_section_subtitle_check_news) + "</font>"

        // The API-level branch matches the header holder: FROM_HTML_MODE_LEGACY from API 24, and
        // the single-argument fromHtml below that.
        tvCheckNewsPromoTitle.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(htmlString)
        }

        // The listeners are replaced on every bind, so only the latest one is active. Both launch
        // their activity with the item view's context.
        btnAskQuestion.setOnClickListener {
            CheckNewsQuestionFlowActivity.launch(itemView.context)
        }

        btnCheckNewsManual.setOnClickListener {
            CheckNewsNoticeActivity.launch(itemView.context)
        }


    }

    /**
     * Only the title and subtitle are returned; the two buttons are left out of this list.
     */
    override fun getResizableTextViewsList(): List<TextView> {
        return listOf(tvCheckNewsPromoTitle, tvCheckNewsPromoSubtitle)
    }
}
