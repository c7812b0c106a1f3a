/*
 * Shows the catalog of PDF issues from EvdarixManager as a list, grouped under keys that a spinner
 * chooses among when there are two or more. onViewCreated builds the adapter first, then observes
 * the catalog and the premium status, so both observers act on the adapter that was just built.
 * Each catalog emission hides the progress bar and either shows the placeholder or fills the
 * spinner, and picking a key pushes that key's issues into CatalogIssueAdapter and scrolls to the
 * top. init must run before the view is created, because the listener reaches the adapter only
 * once, in initAdapter.
 */
package com.dranelor.liberation.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanriria.profile.ProfileManager
import com.lanriria.profile.viewmodels.BillingFlowViewModel
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.CatalogIssueAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.view.InfeedPdfItemView
import com.dranelor.liberation.views.OnClickFlowAccountListener
import kotlinx.android.synthetic.main.fragment_catalog.view.*

class CatalogFragment : Fragment(), OnTabDoubleTapListener {
    // Scoped to this fragment; launches the billing flow with source "catalog-pdf" from the
    // adapter's account click callback.
    private val billingFlowViewModel by viewModels<BillingFlowViewModel>()

    // Set only through init and read once when the adapter is built.
    private var onOpenIssueListener: EvdarixFragment.OpenIssueListener? = null
    private var adapter: CatalogIssueAdapter? = null
    private var resourceProvider: ResourceProvider? = null
    // Rebuilt on each catalog emission that has two or more keys.
    private var spinnerAdapter: ArrayAdapter<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_catalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment has no context, resourceProvider stays null.
        context?.applicationContext?.let {
            resourceProvider = ResourceProvider(it)
        }

        // Order matters: the adapter must exist before catalog data or premium refreshes reach it.
        initAdapter()
        getAndObserveEvdarixCatalog()
        getAndObservePremiumState()
    }

    fun init(onOpenIssueListener: EvdarixFragment.OpenIssueListener) {
        this.onOpenIssueListener = onOpenIssueListener
    }

    private fun initAdapter() {
        val onClickFlowAccountListener = object: OnClickFlowAccountListener {
            override fun onClick(paywallKey: Any?) {
                // paywallKey is passed on only when it is a String; any other type becomes null.
                billingFlowViewModel.launch(activity as Activity, "catalog-pdf", paywallKey as? String)
            }
        }
        // With a null context the adapter stays null and the RecyclerView gets no adapter.
        context?.let { itContext ->
            adapter = CatalogIssueAdapter(itContext, onOpenIssueListener, onClickFlowAccountListener, viewLifecycleOwner).apply {
                requireView().rv_catalog.setHasFixedSize(true)
                requireView().rv_catalog.layoutManager = LinearLayoutManager(itContext)
            }
        }
        requireView().rv_catalog.adapter = adapter
    }

    private fun getAndObserveEvdarixCatalog() {
        // Bound to the view lifecycle, so the observer stops when the view is destroyed and is
        // registered again when the view is recreated.
        EvdarixManager.catalog.observe(viewLifecycleOwner, { catalog ->
            requireView().pb_catalog_loading.hide()
            // A null or empty map shows the placeholder instead of the list.
            if (catalog.isNullOrEmpty()) {
                showPlaceHolder(true)
            } else {
                showPlaceHolder(false)
                initSpinnerWithCatalog(catalog)
            }
        })

        requireView().pb_catalog_loading.show()
        EvdarixManager.catalog_2
    }

    // In placeholder mode the list goes invisible rather than gone, while the spinner container
    // goes gone.
    private fun showPlaceHolder(show: Boolean) {
        if (show) {
            requireView().cl_catalog_placeholder.setVisible()
            requireView().cl_spinner_container.setGone()
            requireView().rv_catalog.setInvisible()
        } else {
            requireView().cl_catalog_placeholder.setGone()
            requireView().cl_spinner_container.setVisible()
            requireView().rv_catalog.setVisible()
        }
    }

    // Replaces the list contents and jumps back to the first row, so a newly chosen key never
    // opens partway down the list.
    internal fun setRecyclerViewAdapterData(data: ArrayList<InfeedPdfItemView>) {
        adapter?.setData(data)
        requireView().rv_catalog.scrollToPosition(0)
    }

    private fun initSpinnerWithCatalog(catalog: HashMap<String, ArrayList<InfeedPdfItemView>>) {
        val keys = catalog.keys.toList()

        // Guards callers that pass an empty map.
        if (keys.isEmpty()) {
            // invalid state => show placeholder
            showPlaceHolder(true)
            return
        }

        // With one key, e.g. {"k": [a, b]}, the spinner is hidden and a and b are shown directly.
        if (keys.size == 1) {
            // only one spinner item: Hide spinner and show only recyclerview
            requireView().cl_spinner_container.setGone()
            keys[0].let { year_month: String ->
                setRecyclerViewAdapterData(catalog[year_month] ?: arrayListOf())
            }
            return
        }

        requireView().cl_spinner_container.setVisible()
        // The spinner lists keys in HashMap iteration order, which is not defined.
        context?.let { context ->
            spinnerAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, keys)

            spinnerAdapter?.let { adapter->
                requireView().sp_catalog_release.adapter = adapter
                // The spinner reports its initial selection through onItemSelected, which fills
                // the list the first time.
                requireView().sp_catalog_release.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        // This catalog is the map from the current emission, so each new emission
                        // must rebuild the listener.
                        adapter.getItem(position)?.let {
                            setRecyclerViewAdapterData(getIssuesForSpinnerItem(it, catalog))
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }
        }
    }

    private fun getAndObservePremiumState() {
        // Any premium status change redraws every row.
        ProfileManager.observeStatusIsPremium()
            .observe(viewLifecycleOwner) {
                adapter?.notifyDataSetChanged()
            }

        // Also refreshes once right away, before any status emission.
        adapter?.notifyDataSetChanged()
    }

    // An unknown key yields an empty list, not null.
    internal fun getIssuesForSpinnerItem(releaseDate: String, catalog: HashMap<String, ArrayList<InfeedPdfItemView>>) = catalog[releaseDate] ?: arrayListOf()

    // A double tap on the tab scrolls smoothly back to the first row.
    override fun onTabDoubleTap() {
        requireView().rv_catalog.smoothScrollToPosition(0)
    }

    companion object {
        /**
         * Takes no arguments; init must still be called to supply the open-issue listener.
         */
        fun newInstance(): CatalogFragment {
            return CatalogFragment()
        }
    }
}
