package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.HomeInfeedClickListener
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.models.view.InfeedPdfItemView

/**
 * In-feed block of the latest newspaper issue: its cover and date. A tap opens the newspaper.
 */
class BlockInfeedPdfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivPdfCover = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_pdf_cover)
    private val tvPdfDate = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_pdf_date)

    /**
     * Without an issue the cover and date are hidden, the block title stays.
     */
    fun bind(issue: InfeedPdfItemView?) {
        if (issue == null) {
            ivPdfCover.setGone()
            tvPdfDate.setGone()
            return
        }
        ivPdfCover.setVisible()
        ivPdfCover.displayImage(issue.photo?.url)
        tvPdfDate.setVisible()
        tvPdfDate.text = issue.date
    }

    fun bindListener(listener: HomeInfeedClickListener) {
        itemView.setOnClickListener { listener.onNewsPaperClick() }
    }
}
