/*
 * Shows the locally stored editions in a two-column grid, newest first, with a placeholder when
 * there are none, and supports deleting an edition and scrolling to the top on a tab double tap.
 * The adapter is created only in init, so init must run before onViewCreated; otherwise the grid
 * gets no adapter. The data source's observable list is sorted, then passed to the adapter.
 * Deletions go from the adapter's listener to the view model.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.MyEditionsAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.database.entity.EvdarixFileEntity
import com.dranelor.liberation.datasources.MilibriFileLocalDataSource
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.viewmodels.MyEditionsViewModel
import com.dranelor.liberation.viewmodels.factories.MyEditionsViewModelFactory

class MyEditionsFragment : Fragment(), OnTabDoubleTapListener {


    private val viewModel: MyEditionsViewModel by viewModels {
        MyEditionsViewModelFactory()
    }

    private var adapter: MyEditionsAdapter? = null
    /**
     * Given to the adapter; a delete is dropped when the fragment has no context.
     */
    private val onDeleteIssueListener = object : DeleteIssueListener {
        override fun onClick(edition: EvdarixFileEntity) {
            context?.let { viewModel.deleteEdition(it, edition.id) }
        }
    }

    fun init(onOpenIssueListener: EvdarixFragment.OpenIssueListener){
        adapter = MyEditionsAdapter(onDeleteIssueListener, onOpenIssueListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_editions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a context, the grid gets neither a layout manager nor an adapter.
        context?.let {
            requireView().findViewById<RecyclerView>(R.id.rv_my_editions)!!.layoutManager =
                GridLayoutManager(it, 2)
            requireView().findViewById<RecyclerView>(R.id.rv_my_editions)!!.adapter = adapter
        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed; each emission
        // replaces the shown data.
        MilibriFileLocalDataSource.getAllObservableEvdarixFiles().observe(viewLifecycleOwner, { editions ->
            if (editions.isEmpty())
                showPlaceHolder(true)
            else {
                showPlaceHolder(false)
                val sorted = editions.sortedByDescending { DateFormatter.getTimestampFromDateInString(it.date) }
                // An empty list never reaches setData, so old items stay in the adapter, hidden
                // behind the placeholder.
                adapter?.setData(sorted)
            }
        })

    }

    /**
     * Exactly one of placeholder and list is shown; the hidden list stays invisible, keeping its
     * layout space.
     */
    private fun showPlaceHolder(show: Boolean) {
        if (show) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_my_editions_placeholder)!!.setVisible()
            requireView().findViewById<RecyclerView>(R.id.rv_my_editions)!!.setInvisible()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_my_editions_placeholder)!!.setGone()
            requireView().findViewById<RecyclerView>(R.id.rv_my_editions)!!.setVisible()
        }
    }

    interface DeleteIssueListener {
        fun onClick(edition: EvdarixFileEntity)
    }

    companion object {
        fun newInstance() = MyEditionsFragment()
    }

    override fun onTabDoubleTap() {
        // requireView throws if the double tap arrives while no view exists.
        requireView().findViewById<RecyclerView>(R.id.rv_my_editions)!!.smoothScrollToPosition(0)
    }
}
