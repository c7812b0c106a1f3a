/*
 * Binds the header above the downloaded editions list. The header text and the delete-all button
 * depend on whether any editions are downloaded.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.fragments.DownloadedEditionsFragment
import com.dranelor.liberation.models.view.InfeedHeader

class NewspaperHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val tvEditionsHeader: TextView = ViewCompat.requireViewById(itemView, R.id.tvEditionsHeader)
    private val btnEditionsDelete: AppCompatButton = ViewCompat.requireViewById(itemView, R.id.btnEditionsDelete)

    fun bind(infeedHeader: InfeedHeader, onDeleteIssueListener: DownloadedEditionsFragment.DeleteIssueListener) {
        // With downloads, the header names them and shows a button that asks the fragment to
        // delete all of them.
        if(infeedHeader.hasDownloadedEditions){
            tvEditionsHeader.text = itemView.context.getString(R.string.your_downloaded_newspapers)
            btnEditionsDelete.setOnClickListener {
                onDeleteIssueListener.onDeleteAll()
            }

            btnEditionsDelete.setVisible()

        }else{
            // Without downloads, the header shows the empty message and the delete button is
            // hidden with setGone.
            tvEditionsHeader.text = itemView.context.getString(R.string.you_dont_have_downloaded_editions)
            btnEditionsDelete.setGone()
        }
    }
}
