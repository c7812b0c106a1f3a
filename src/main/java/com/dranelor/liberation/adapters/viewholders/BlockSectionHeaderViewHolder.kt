/*
 * Styles the header bar at the top of a vertical section block, picking the card margin,
 * background colour, live icon, title text and click action from the section type. A null type
 * gives a generic header. The views are looked up once; each handled branch rewrites the same
 * shared views, so a margin, listener or icon visibility set for one type is replaced when the
 * holder is recycled for another. Rubric and opinions headers send clicks to onRubricClick, live
 * headers to onOpenLive, and free-articles and untyped headers turn clicks off. Check-news headers
 * build a two-colour title from HTML.
 */
package com.dranelor.liberation.adapters.viewholders

import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.HomeInfeedClickListener
import com.dranelor.liberation.common.enums.VerticalSectionType
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.tools.px

class BlockSectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val cvLiveHeader = ViewCompat.requireViewById<CardView>(itemView, R.id.cvLiveHeader)
    private val vLiveHeader = ViewCompat.requireViewById<View>(itemView, R.id.vLiveHeader)
    private val ivIcLive = ViewCompat.requireViewById<ImageView>(itemView, R.id.ivIcLive)

    private val tvItemHomeHeadingSectionText = ViewCompat.requireViewById<TextView>(itemView, R.id.tvItemHomeHeadingSectionText)

    /**
     * Unlike the footer, a null rubric is accepted. Safe calls skip the click and the label, so a
     * RUBRIC, OPINIONS or FREE_ARTICLES header with a null rubric shows no title text and ignores
     * taps on the listener it sets.
     */
    fun bindView(rubric: Rubric?, sectionType: VerticalSectionType?, rubricOnClickListener: HomeInfeedClickListener) {

        when (sectionType) {
            VerticalSectionType.RUBRIC,
            VerticalSectionType.OPINIONS-> {
                (cvLiveHeader.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The top margin is added only when it is zero. A freshly inflated card with a
                    // zero margin gets the half_margin dimension on its first bind, and later
                    // binds find a nonzero margin and leave it as it is.
                    if(topMargin == 0) setMargins(0, itemView.px(R.dimen.half_margin), 0, 0)
                }
                vLiveHeader.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.liberation_red))
                ivIcLive.setGone()
                vLiveHeader.setOnClickListener {
                    rubric?.let {
                        rubricOnClickListener.onRubricClick(it)
                    }
                }
                tvItemHomeHeadingSectionText.setTextColor(itemView.context.getColor(R.color.white))
                tvItemHomeHeadingSectionText.text = rubric?.label
            }
            VerticalSectionType.FREE_ARTICLES -> {
                (cvLiveHeader.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The free-articles header sits flush with no margin. Clearing it here means a
                    // later RUBRIC, CHECK_NEWS, LIVE_NEWS or null bind finds topMargin at zero and
                    // adds the half margin again.
                    setMargins(0,0,0,0)
                }
                vLiveHeader.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.liberation_green))
                // Assigning the params object back to the view triggers a new layout request, so
                // the cleared margins take effect on screen.
                cvLiveHeader.layoutParams = cvLiveHeader.layoutParams as ViewGroup.MarginLayoutParams
                ivIcLive.setGone()
                // Order matters: setOnClickListener makes the view clickable even when passed
                // null, so isClickable is set to false afterwards to stop the bar reacting to
                // taps.
                vLiveHeader.setOnClickListener(null)
                vLiveHeader.isClickable = false
                tvItemHomeHeadingSectionText.text = rubric?.label
                tvItemHomeHeadingSectionText.setTextColor(itemView.context.getColor(R.color.white))
            }
            VerticalSectionType.CHECK_NEWS -> {
                (cvLiveHeader.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    if(topMargin == 0) setMargins(0, itemView.px(R.dimen.half_margin), 0, 0)
                }
                vLiveHeader.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.liberation_red))
                ivIcLive.setGone()
                vLiveHeader.setOnClickListener {
                    rubric?.let { rubric ->
                        rubricOnClickListener.onRubricClick(rubric)
                    }
                }
                tvItemHomeHeadingSectionText.setTextColor(itemView.context.getColor(R.color.white))

                // Title and subtitle sit in separate font tags, so each string gets its own colour
                // inside one TextView.
                val htmlString = "<font color=" + itemView.context.getColor(R.color.liberation_red_fact_check) + ">" + itemView.context.getString(R.string.home_block_section_title_check_news) + "</font>" +
                        "<font color=" + itemView.context.getColor(R.color.transparent_liberation_red_secondary) + ">" + itemView.context.getString(R.string.home_block_section_subtitle_check_news) + "</font>"

                // API 24 and above use fromHtml with FROM_HTML_MODE_LEGACY; older versions fall
                // back to the single-argument overload. Both return a Spanned that is set as the
                // text.
                tvItemHomeHeadingSectionText.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(htmlString)
                }
            }
            VerticalSectionType.LIVE_NEWS -> {
                (cvLiveHeader.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    if(topMargin == 0) setMargins(0, itemView.px(R.dimen.half_margin), 0, 0)
                }
                vLiveHeader.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.liberation_energy_red))
                vLiveHeader.setOnClickListener {
                    rubricOnClickListener.onOpenLive()
                }
                ivIcLive.setVisible()
                // The blinking animation is loaded and started again on every live bind, after the
                // icon is made visible.
                ivIcLive.startAnimation(AnimationUtils.loadAnimation(itemView.context, R.anim.blinking_animation))
                tvItemHomeHeadingSectionText.setTextColor(itemView.context.getColor(R.color.liberation_primary))
                tvItemHomeHeadingSectionText.text = itemView.context.getString(R.string.home_block_section_title_livenews)
            }
            // A null section type gives a generic header with the default section title. It does
            // not depend on the rubric, and its clicks are turned off in the same order as for
            // free articles.
            null -> {
                (cvLiveHeader.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    if(topMargin == 0) setMargins(0, itemView.px(R.dimen.half_margin), 0, 0)
                }
                ivIcLive.setGone()
                vLiveHeader.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.liberation_red))
                vLiveHeader.setOnClickListener(null)
                vLiveHeader.isClickable = false
                tvItemHomeHeadingSectionText.setTextColor(itemView.context.getColor(R.color.white))
                tvItemHomeHeadingSectionText.text = itemView.context.getString(R.string.home_block_section_title)
            }
            else -> {
                //nothing yet
            }
        }
    }
}
