/*
 * Binds one downloaded edition row: it shows the issue date, loads the cover thumbnail found by
 * issue id, and wires the cover and delete icon to the fragment callbacks. The image loader calls
 * back into handleImageRequestResult, which decides whether the placeholder or the real cover is
 * shown. bind must run on every recycle, because listeners and text are overwritten each time.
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
import com.dranelor.liberation.fragments.DownloadedEditionsFragment
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.editions.EditionEvdarix

class DownloadedEditionIssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val includeItemMyEditionsIssueCoverPlaceholder: View = ViewCompat.requireViewById(itemView, R.id.includeItemMyEditionsIssueCoverPlaceholder)
    private val includeItemMyEditionsIssueCover: View = ViewCompat.requireViewById(itemView, R.id.includeItemMyEditionsIssueCover)

    private val tvMyEditionsIssueDate: TextView = ViewCompat.requireViewById(itemView, R.id.tvMyEditionsIssueDate)
    private val ivNewspaperCover: ImageView = ViewCompat.requireViewById(itemView, R.id.ivNewspaperCover)
    private val clNewspaperCoverGradient: ConstraintLayout = ViewCompat.requireViewById(itemView, R.id.clNewspaperCoverGradient)
    private val ivMyEditionsIssueDelete: ImageView = ViewCompat.requireViewById(itemView, R.id.ivMyEditionsIssueDelete)

    /**
     * Passed to displayImage as a function reference, so it runs once the request ends. A failure
     * shows the placeholder and hides the cover; a success does the reverse, so after each call
     * exactly one of the two is visible.
     */
    internal fun handleImageRequestResult(hasFailed: Boolean) {
        if (hasFailed) {
            includeItemMyEditionsIssueCoverPlaceholder.setVisible()
            includeItemMyEditionsIssueCover.setInvisible()
        } else {
            includeItemMyEditionsIssueCoverPlaceholder.setInvisible()
            includeItemMyEditionsIssueCover.setVisible()
        }
    }

    fun bind(file: EditionEvdarix,
             onDeleteIssueListener: DownloadedEditionsFragment.DeleteIssueListener,
             onOpenIssueListener: EvdarixFragment.OpenIssueListener) {
        tvMyEditionsIssueDate.text = file.date

        // The thumbnail address is looked up from the issue id, not stored on the edition object.
        ivNewspaperCover.displayImage(EvdarixManager.getThumbnailForIssue(file.id), ::handleImageRequestResult)

        ivNewspaperCover.setOnClickListener {
            // Only the id and date are passed on, tagged with the DOWNLOADED screen so the reader
            // knows where the issue came from.
            onOpenIssueListener.onOpen(file.id, file.date, EvdarixFragment.NewspaperScreen.DOWNLOADED)
        }

        // The gradient is made visible on every bind, whatever the image outcome.
        clNewspaperCoverGradient.setVisible()

        ivMyEditionsIssueDelete.setOnClickListener {
            // The whole edition object goes to the delete callback, unlike the open callback.
            onDeleteIssueListener.onDelete(file)
        }
    }
}
