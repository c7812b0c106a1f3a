/*
 * Gives edition screens a shared delete listener that routes adapter events to the view model the
 * subclass returns from getViewModel. A single delete goes straight through with the edition's id.
 * Deleting everything first asks for confirmation in a dialog.
 */
package com.dranelor.liberation.fragments

import androidx.appcompat.app.AlertDialog

import com.dranelor.liberation.R
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.models.editions.EditionEvdarix
import com.dranelor.liberation.viewmodels.BaseViewModel

abstract class EditionBaseFragment : BaseFragment() {

    protected val onDeleteIssueListener = object : DownloadedEditionsFragment.DeleteIssueListener {
        override fun onDelete(edition: EditionEvdarix) {
            // If the fragment has no context, the delete is silently dropped.
            context?.let { getViewModel().deleteEdition(it, edition.id) }
        }

        override fun onDeleteAll() {
            showDeleteDialog()
        }
    }

    abstract fun getViewModel(): BaseViewModel

    protected fun showDeleteDialog() {

        // requireContext throws when the fragment is not attached. The yes handler checks context
        // again because it runs later, at click time.
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.delete_all_issues_confirmation))
            .setPositiveButton(R.string.yes) { _, _ ->
                context?.let { getViewModel().deleteAllEditions(it) }
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
