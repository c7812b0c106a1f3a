/*
 * Shows a catalog of newspaper issues in a RecyclerView, with a Spinner to pick a release when the
 * catalog holds more than one. On view creation it builds the adapter, observes catalogList from
 * NewspaperViewModel and starts a load; pull-to-refresh and the snackbar retry start further
 * loads. Each catalog emission stops the refresh indicator and then either shows a placeholder
 * with a network-error snackbar or fills the spinner and list. editionsList is observed only
 * between onResume and onPause, and each change asks the view model to rebuild the catalog. init
 * must run before the view is created, because the open-issue listener is read once when the
 * adapter is built.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.NewspaperIssueAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.view.InfeedBlock
import com.dranelor.liberation.models.view.InfeedNEwsShop
import com.dranelor.liberation.viewmodels.BaseViewModel
import com.dranelor.liberation.viewmodels.NewspaperViewModel

class NewspaperFragment : EditionBaseFragment(), OnTabDoubleTapListener {

    companion object {
        fun newInstance() = NewspaperFragment()
    }

    /**
     * Scoped to this fragment by viewModels(). getViewModel hands it to the base class.
     */
    private val newspaperViewModel: NewspaperViewModel by viewModels()

    private lateinit var srlNewspaperFragment: SwipeRefreshLayout
    private lateinit var rvCatalog: RecyclerView
    private lateinit var spCatalogRelease: Spinner

    /**
     * Stays null if initAdapter finds no context, so every use goes through ?. and becomes a no-op
     * in that case.
     */
    private var adapter: NewspaperIssueAdapter? = null
    private var spinnerAdapter: ArrayAdapter<String>? = null

    /**
     * Set by init. It is read only once, when initAdapter builds the adapter, so a later init call
     * does not reach the current adapter.
     */
    private var onOpenIssueListener: EvdarixFragment.OpenIssueListener? = null

    private var resourceProvider: ResourceProvider? = null
    private lateinit var clCatalogPlaceholder: ConstraintLayout
    private lateinit var clSpinnerContainer: ConstraintLayout

    /**
     * Retry action from the snackbar. It skips the load while a refresh is already running, so
     * repeated taps do not start overlapping loads.
     */
    override val reloadDataCallback = View.OnClickListener {
        dismissSnackBar()
        if (!srlNewspaperFragment.isRefreshing) {
            srlNewspaperFragment.isRefreshing = true
            newspaperViewModel.initCatalogList()
        }
    }

    override fun getViewModel(): BaseViewModel = newspaperViewModel

    /**
     * Returns true only while attached, with no refresh running and a release list that is null or
     * empty. For example, a null catalogList value makes allDataLoaded false, so the error may
     * show once loading has stopped.
     */
    override fun canDisplayNetworkLoadingDataFailed(): Boolean {
        if (isAdded) {
            val allDataLoaded =
                newspaperViewModel.catalogList.value?.first?.let { it.isNotEmpty() } ?: run { false }
            if (!allDataLoaded && !srlNewspaperFragment.isRefreshing) {
                return true
            }
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_newspaper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! turns a missing view id into an immediate failure here rather than a later one at
        // first use.
        srlNewspaperFragment = view.findViewById(R.id.srlEvdaRixFragment)!!
        rvCatalog = view.findViewById(R.id.rvCatalog)!!
        clCatalogPlaceholder = view.findViewById(R.id.clCatalogPlaceholder)!!
        clSpinnerContainer = view.findViewById(R.id.clSpinnerContainer)!!
        spCatalogRelease = view.findViewById(R.id.spCatalogRelease)!!

        context?.applicationContext?.let {
            resourceProvider = ResourceProvider(it)
        }

        // The adapter is created before the catalog observer and the premium observer, because
        // both of them push data or refreshes into it.
        initAdapter()
        getAndObserveEvdarixCatalog()
        getAndObservePremiumState()

        srlNewspaperFragment.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(requireContext(), R.color.white)
        )
        srlNewspaperFragment.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        )
        srlNewspaperFragment.setOnRefreshListener {
            dismissSnackBar()
            newspaperViewModel.initCatalogList()
        }
    }

    override fun onResume() {
        super.onResume()
        // This pairs with the removal in onPause. Each call adds a new observer lambda, so without
        // the removal the observers would stack up on every resume.
        getAndObserveEditionsList()
    }

    override fun onPause() {
        super.onPause()
        removeObserverEditionsList()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When this tab becomes visible, a failed load that happened while it was hidden now gets
        // its error snackbar.
        if (isVisibleToUser && canDisplayNetworkLoadingDataFailed()) {
            displaySnackBarForInternetError()
        }
    }

    fun init(onOpenIssueListener: EvdarixFragment.OpenIssueListener) {
        this.onOpenIssueListener = onOpenIssueListener
    }

    private fun initAdapter() {
        context?.let { ctx ->
            adapter = NewspaperIssueAdapter(
                ctx,
                this.onOpenIssueListener,
                onDeleteIssueListener,
                viewLifecycleOwner
            )
                .apply {
                    setHasStableIds(true)
                }
            rvCatalog.setHasFixedSize(true)
            rvCatalog.layoutManager = LinearLayoutManager(ctx)
        }
        rvCatalog.adapter = adapter
    }

    private fun getAndObserveEditionsList() {
        // Each editions change asks the view model to rebuild the catalog. The result comes back
        // through the catalogList observer.
        newspaperViewModel.editionsList.observe(viewLifecycleOwner) {
            newspaperViewModel.updateCatalogForUI()
        }
    }

    private fun removeObserverEditionsList() {
        newspaperViewModel.editionsList.removeObservers(viewLifecycleOwner)
    }

    private fun getAndObserveEvdarixCatalog() {
        // A null value or an empty release list counts as a failed load. Any other emission
        // replaces the spinner and the list contents.
        newspaperViewModel.catalogList.observe(viewLifecycleOwner) {
            srlNewspaperFragment.isRefreshing = false
            if (it == null || it.first.isEmpty()) {
                showPlaceHolder(true)
                // The snackbar is shown only when the tab is visible; a hidden tab leaves the
                // error for setUserVisibleHint to show.
                if (userVisibleHint) displaySnackBarForInternetError()
            } else {
                showPlaceHolder(false)
                dismissSnackBar()
                initSpinnerWithCatalog(it)
            }
        }
        // The indicator is switched on before loading, and the catalogList observer switches it
        // off on any result.
        srlNewspaperFragment.isRefreshing = true
        newspaperViewModel.initCatalogList()
    }

    private fun showPlaceHolder(shouldShow: Boolean) {
        // The placeholder and the list-plus-spinner pair are mutually exclusive, and each call
        // shows exactly one side.
        if (shouldShow) {
            clCatalogPlaceholder.setVisible()
            clSpinnerContainer.setGone()
            rvCatalog.setInvisible()
        } else {
            clCatalogPlaceholder.setGone()
            clSpinnerContainer.setVisible()
            rvCatalog.setVisible()
        }
    }

    /**
     * Precondition: data must hold at least one element, since add at index 1 on an empty list
     * throws IndexOutOfBoundsException. A copy of the list passed in is changed, then handed to the
     * adapter.
     */
    private fun setRecyclerViewAdapterData(data: ArrayList<InfeedBlock>) {
        val items = ArrayList(data)
        // The news shop block goes right after the first issue
        items.add(1, InfeedNEwsShop())
        adapter?.setData(items)
        // Returns to the top so that a newly shown release starts at its first entry.
        rvCatalog.scrollToPosition(0)
    }

    private fun initSpinnerWithCatalog(catalog: Pair<List<String>, ArrayList<InfeedBlock>>) {
        if (catalog.first.isNotEmpty()) {
            // With a single release, the spinner is hidden and catalog.second is shown directly.
            // With two or more, the list is filled per release through getCatalogForRelease.
            if (catalog.first.size == 1) {
                clSpinnerContainer.setGone()
                setRecyclerViewAdapterData(catalog.second)
            } else {
                clSpinnerContainer.setVisible()
                context?.let { ctx ->
                    spinnerAdapter = ArrayAdapter(
                        ctx,
                        android.R.layout.simple_spinner_dropdown_item,
                        catalog.first
                    )
                    spCatalogRelease.adapter = spinnerAdapter
                    // A Spinner reports its initial selection once it is laid out, so this
                    // listener is what first fills the list when there are several releases. Each
                    // pick shows the issues of the picked release.
                    spCatalogRelease.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long,
                        ) {
                            // The position indexes catalog.first, which is the same list the
                            // spinner adapter displays, so the release name matches the row that
                            // was picked.
                            setRecyclerViewAdapterData(newspaperViewModel.getCatalogForRelease(catalog.first[position]))
                        }

                        // When nothing is selected, the list keeps whatever it last showed.
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                    }
                }
            }
        } else {
            // Applies the same placeholder and snackbar handling as the observer's empty case.
            showPlaceHolder(true)
            if (userVisibleHint) displaySnackBarForInternetError()
        }
    }


    private fun getAndObservePremiumState() {
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner) {
            // Rebinds every row on each premium status emission.
            adapter?.notifyDataSetChanged()
        }
        // Gives one immediate rebind in addition to those triggered by the observer.
        adapter?.notifyDataSetChanged()
    }

    override fun onTabDoubleTap() {
        // A double tap on the tab scrolls the issue list back to its first item.
        rvCatalog.smoothScrollToPosition(0)
    }
}
