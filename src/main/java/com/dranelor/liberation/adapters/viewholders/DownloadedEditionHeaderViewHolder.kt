/*
 * Binds the header of the downloaded editions list. Its text switches to a full-storage message
 * when available device storage is below the remote-config minimum for downloads, and its delete
 * button asks the listener to remove all issues.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.fragments.DownloadedEditionsFragment
import com.dranelor.liberation.tools.android.Utils

class DownloadedEditionHeaderViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    private val tvEditionsHeader: TextView =
        ViewCompat.requireViewById(itemView, R.id.tvMonthYear)
    private val btnEditionsDelete: AppCompatButton =
        ViewCompat.requireViewById(itemView, R.id.btnEditionsDelete)

    fun bind(onDeleteIssueListener: DownloadedEditionsFragment.DeleteIssueListener) {

        // The check runs on every bind, so the message follows the storage available at that
        // moment rather than when the holder was created.
        if (Utils.getAvailableDeviceStorage() < FirebaseRC.pdfConfig.getMinFreeDiskSpaceForDownload()) {
            tvEditionsHeader.text = itemView.context.getString(R.string.editions_header_full_storage)
        } else {
            tvEditionsHeader.text = itemView.context.getString(R.string.editions_header_free_storage)
        }

        btnEditionsDelete.setOnClickListener {
            onDeleteIssueListener.onDeleteAll()
        }
    }
}
