/*
 * Shows the downloaded editions in a two-column grid and switches to a placeholder whenever the
 * view model's list is empty. The adapter is built in init, from the base class's delete listener
 * and the caller's open listener, and is attached to the list only in onViewCreated, so init has
 * to run before the view is created. Each list the view model sends either shows the placeholder
 * or goes to the adapter. Deletions from the adapter reach the view model through the base class.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.DownloadedEditionsAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.models.editions.EditionEvdarix
import com.dranelor.liberation.viewmodels.BaseViewModel
import com.dranelor.liberation.viewmodels.MyEditionsViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class DownloadedEditionsFragment : EditionBaseFragment(), OnTabDoubleTapListener {

    private val myEditionsViewModel: MyEditionsViewModel by viewModel()

    private lateinit var rvMyEditions: RecyclerView
    private lateinit var clMyEditionsPlaceholder: ConstraintLayout

    private var adapter: DownloadedEditionsAdapter? = null

    /**
     * An adapter created after onViewCreated is never attached to the list. If init is never
     * called, the list has no adapter and setData is skipped by the safe call.
     */
    fun init(onOpenIssueListener: EvdarixFragment.OpenIssueListener) {
        adapter = DownloadedEditionsAdapter(onDeleteIssueListener, onOpenIssueListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_my_editions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvMyEditions = view.findViewById(R.id.rv_my_editions)!!
        clMyEditionsPlaceholder = view.findViewById(R.id.cl_my_editions_placeholder)!!

        context?.let {
            val layoutManager = GridLayoutManager(it, 2)
            // With spanCount 2, a position whose view type is 0 returns 2 and fills its row, while
            // other items return 1 and sit two to a row. A null adapter gives null, which falls to
            // 1.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // View type 0 takes the full row
                    return when (adapter?.getItemViewType(position)) {
                        0 -> layoutManager.spanCount
                        else -> 1
                    }
                }
            }
            rvMyEditions.layoutManager = layoutManager
            rvMyEditions.adapter = adapter
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. For an empty
        // list the adapter is not given new data; only the placeholder is shown.
        myEditionsViewModel.editionsList.observe(viewLifecycleOwner) { editionsList ->
            if (editionsList.isEmpty()) {
                showPlaceHolder(true)
            } else {
                showPlaceHolder(false)
                adapter?.setData(editionsList)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The snackbar is dismissed each time this page becomes visible to the user.
        if (isVisibleToUser) dismissSnackBar()
    }

    override fun getViewModel(): BaseViewModel = myEditionsViewModel

    /**
     * Exactly one of the placeholder and the list is visible at a time.
     */
    private fun showPlaceHolder(show: Boolean) {
        if (show) {
            clMyEditionsPlaceholder.setVisible()
            rvMyEditions.setInvisible()
        } else {
            clMyEditionsPlaceholder.setGone()
            rvMyEditions.setVisible()
        }
    }

    /**
     * This screen never shows a network failure state, so it offers no reload callback.
     */
    override fun canDisplayNetworkLoadingDataFailed(): Boolean = false

    override val reloadDataCallback: View.OnClickListener? = null

    /**
     * Scrolls the list back to the top on a double tap of the tab
     */
    override fun onTabDoubleTap() {
        rvMyEditions.smoothScrollToPosition(0)
    }

    companion object {
        fun newInstance() = DownloadedEditionsFragment()
    }

    interface DeleteIssueListener {
        fun onDelete(edition: EditionEvdarix)
        fun onDeleteAll()
    }
}
