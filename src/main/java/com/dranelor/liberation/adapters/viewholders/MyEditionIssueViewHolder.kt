/*
 * Binds one downloaded edition row: it sets the date, asks displayImage for the thumbnail that
 * EvdarixManager returns for the file id, and wires the cover and delete icon to the two
 * listeners. displayImage is given handleImageRequestResult as a callback that receives a failure
 * flag, and that flag decides whether the placeholder or the cover include is shown. Every view is
 * looked up with requireViewById on each bind and never cached, so every id used here must exist
 * in the row layout.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.database.entity.EvdarixFileEntity
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.fragments.MyEditionsFragment
import com.dranelor.liberation.managers.EvdarixManager

class MyEditionIssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private fun handleImageRequestResult(hasFailed: Boolean) {
        // A true flag shows the placeholder and hides the cover, and false does the reverse, so
        // only one of the two is visible after each result.
        if (hasFailed) {
            ViewCompat.requireViewById<View>(itemView, R.id.include_item_my_editions_issue_cover_placeholder).setVisible()

            ViewCompat.requireViewById<View>(itemView, R.id.include_item_my_editions_issue_cover).setInvisible()
        } else {
            ViewCompat.requireViewById<View>(itemView, R.id.include_item_my_editions_issue_cover_placeholder).setInvisible()

            ViewCompat.requireViewById<View>(itemView, R.id.include_item_my_editions_issue_cover).setVisible()
        }
    }

    fun bind(
        file: EvdarixFileEntity,
        onDeleteIssueListener: MyEditionsFragment.DeleteIssueListener,
        onOpenIssueListener: EvdarixFragment.OpenIssueListener
    ) {
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_my_editions_issue_date).text = file.date
        ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_newspaper_cover).displayImage(
            EvdarixManager.getThumbnailForIssue(file.id),
            this::handleImageRequestResult
        )

        // Replacing the listener on every bind makes a recycled row open the issue it now shows,
        // always on the DOWNLOADED screen with that file's id and date.
        ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_newspaper_cover).setOnClickListener {
            onOpenIssueListener.onOpen(file.id, file.date, EvdarixFragment.NewspaperScreen.DOWNLOADED)
        }
        // The gradient is made visible on every bind, whatever the image result turns out to be.
        ViewCompat.requireViewById<ConstraintLayout>(itemView, R.id.cl_newspaper_cover_gradient).setVisible()

        ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_my_editions_issue_delete).setOnClickListener {
            onDeleteIssueListener.onClick(file)
        }
    }
}
