/*
 * Binds the footer button that closes a vertical section block on the home feed, picking its card
 * colour, top padding, separator visibility, label and click action from the section type. The
 * three views are looked up once when the holder is built and reused after that. Each handled
 * section type sets padding, background and separator state again on every bind, which clears what
 * a recycled view kept from its previous section. Clicks go to the HomeInfeedClickListener, either
 * as a rubric click or as a request to open the live feed.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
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
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.tools.dpToPx

class BlockSectionFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val vBtnOpenLive = ViewCompat.requireViewById<CardView>(itemView, R.id.vBtnOpenLive)
    private val vSectionButtonSeparator = ViewCompat.requireViewById<View>(itemView, R.id.vSectionButtonSeparator)

    private val btnOpenSection = ViewCompat.requireViewById<TextView>(itemView, R.id.btnOpenSection)


    /**
     * A null rubric returns at once and leaves the views as they were, so a recycled holder keeps
     * showing its last section. A section type with no branch also changes nothing.
     */
    fun bindView(rubric: Rubric?, sectionType: VerticalSectionType, rubricOnClickListener: HomeInfeedClickListener) {
        if (rubric == null) {
            return
        }

        when (sectionType) {
            VerticalSectionType.RUBRIC -> {
                vBtnOpenLive.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.liberation_red))
                // Padding is set to zero here because the LIVE_NEWS branch adds top padding to the
                // same card, and this holder may have been bound as a live footer before.
                vBtnOpenLive.setPadding(0, 0, 0, 0)
                vSectionButtonSeparator.setVisible()
                btnOpenSection.text = itemView.context.getString(R.string.home_block_button_open_section)
                btnOpenSection.setOnClickListener {
                    rubricOnClickListener.onRubricClick(rubric)
                }
            }
            VerticalSectionType.OPINIONS -> {
                vBtnOpenLive.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.liberation_red))
                vBtnOpenLive.setPadding(0, 0, 0, 0)
                vSectionButtonSeparator.setVisible()
                // The opinions label is read from remote config through FirebaseRC rather than
                // from a string resource, so it can change without a new build.
                btnOpenSection.text = FirebaseRC.newsFeedConfig.fetchOpinionFooter()
                btnOpenSection.setOnClickListener {
                    rubricOnClickListener.onRubricClick(rubric)
                }
            }
            VerticalSectionType.CHECK_NEWS -> {
                vBtnOpenLive.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.liberation_red))
                vBtnOpenLive.setPadding(0, 0, 0, 0)
                // Check-news footers hide the separator; every other handled type shows it.
                vSectionButtonSeparator.setGone()
                btnOpenSection.text = itemView.context.getString(R.string.home_block_button_open_section_checknews)
                btnOpenSection.setOnClickListener {
                    rubricOnClickListener.onRubricClick(rubric)
                }
            }
            VerticalSectionType.LIVE_NEWS -> {
                vBtnOpenLive.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.liberation_energy_red))
                // LIVE_NEWS is the only type that gives the card top padding, 16 dp converted with
                // dpToPx. The other branches set the padding back to zero.
                vBtnOpenLive.setPadding(0, itemView.context.dpToPx(16f), 0, 0)
                vSectionButtonSeparator.setVisible()
                btnOpenSection.text = itemView.context.getString(R.string.home_block_button_open_section_livenews)
                // The live footer ignores the rubric and asks the listener to open the live feed,
                // so it still needs a non-null rubric only to get past the early return.
                btnOpenSection.setOnClickListener {
                    rubricOnClickListener.onOpenLive()
                }
            }
            else -> {
                //nothing yet
            }
        }

    }
}
