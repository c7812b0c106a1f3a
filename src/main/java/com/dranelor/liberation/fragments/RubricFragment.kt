/*
 * Shows one rubric as a paged, swipe-to-refresh list of blocks, or an error layout when there is
 * nothing to show. onCreate restores the rubric and header flag from saved state or arguments.
 * onCreateView builds the adapter, registers the LiveData observers and installs the refresh
 * listener, in that order, because the observers use the adapter. onViewCreated asks
 * RubricViewModel to load the rubric. onResume, the observers and the refresh paths all call
 * getPagingArticlesJob, which takes one emission of the view model's paged blocks, marks the
 * articles listed in TinyDB as read and submits the result to the adapter.
 */
package com.dranelor.liberation.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.ExperimentalPagingApi
import androidx.paging.cachedIn
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranelor.liberation.R
import com.dranelor.liberation.viewmodels.response.ViewModelError
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.adapters.RubricBaseAdapter
import com.dranelor.liberation.adapters.RubricBlockAdapter
import com.dranelor.liberation.adapters.SlideshowAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.common.tools.android.Connectivity
import com.dranelor.liberation.common.tools.android.isTablet
import com.dranelor.liberation.firebase.features.OutbrainPosition
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel
import com.dranelor.liberation.tools.SpeedyLinearLayoutManager
import com.dranelor.liberation.tools.TinyDB
import com.dranelor.liberation.tools.dpToPx
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.viewmodels.RequestType
import com.dranelor.liberation.viewmodels.RubricViewModel
import com.dranelor.liberation.viewmodels.TypeHomeBlockBusinessRules
import com.dranelor.liberation.views.favorite.BookmarkScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A tab double tap scrolls this list back to the top.
 */
class RubricFragment : BaseFragment(), OnTabDoubleTapListener {

    private lateinit var rvRubricFragment: RecyclerView
    internal lateinit var srlRubricFragment: SwipeRefreshLayout
    private lateinit var rubricFatalErrorLayout: View
    internal lateinit var blockAdapter: RubricBaseAdapter
    var rubric: Rubric? = null
    private var searchJob: Job? = null
    /**
     * Kept as a field so the swipe handler can remove this exact instance before adding it again;
     * a fresh lambda on each swipe would stack listeners.
     */
    private val refreshLoadStateListener: (CombinedLoadStates) -> Unit = {
        srlRubricFragment.isRefreshing = blockAdapter.snapshot().isEmpty()
    }
    private var outbrainPositions: List<OutbrainPosition>? = null
    var showRubricTitle: Boolean = true

    internal lateinit var tinyDB: TinyDB

    // Observes the paged blocks once, flags already-read articles, then submits them to the adapter
    @OptIn(ExperimentalPagingApi::class)
    fun getPagingArticlesJob() {
        // Cancels any earlier launch, so only the newest request submits data.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            // If the view model has no paged blocks yet, nothing is observed and the adapter keeps
            // its current data.
            viewModel.articleBlocks?.let { articleBlocks ->
                if (view != null) {
                    // Nothing is observed once the view is gone, because viewLifecycleOwner is
                    // only usable while a view exists.
                    articleBlocks.observe(viewLifecycleOwner, { pagingData ->
                        lifecycleScope.launch {
                            // Read state is kept as a string list under the "hasBeenRead" key and
                            // applied to each block before display.
                            val listRead = tinyDB.getListString("hasBeenRead")
                            val newBlockWithDataWithHasBeenReadInfos = TypeHomeBlockBusinessRules.checkHasBeenReadBlock(pagingData, listRead)
                            // submitData is a suspend call, which is why it runs in its own
                            // coroutine inside the observer.
                            blockAdapter.submitData(newBlockWithDataWithHasBeenReadInfos)
                            blockAdapter.notifyDataSetChanged()
                        }
                        // Removing the observers after the first emission makes this a one-shot
                        // read. It drops every observer this view lifecycle has on articleBlocks,
                        // including the one added in observeData.
                        viewModel.articleBlocks?.removeObservers(viewLifecycleOwner)
                    })
                }
            }
        }
    }

    /**
     * These two are scoped to this fragment through the AndroidX delegate, while the other two
     * come from Koin.
     */
    private val outbrainViewModel: OutbrainInFeedViewModel by viewModels()
    private val audioPlayerViewModel: AudioPlayerViewModel by viewModels()
    internal val viewModel: RubricViewModel by viewModel()
    private val articleViewModel: ArticleViewModel by viewModel()
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments; rubric stays null if neither holds one.
        rubric = savedInstanceState?.getParcelable(ARG_RUBRIC) ?: arguments?.getParcelable(ARG_RUBRIC)
        // Falls back to true at each level, so a fragment with no arguments shows the title.
        showRubricTitle = savedInstanceState?.getBoolean(ARG_SHOW_HEADER, true) ?: arguments?.getBoolean(ARG_SHOW_HEADER, true) ?: true
    }

    override fun onResume() {
        super.onResume()
        getPagingArticlesJob()
    }

    companion object {
        private const val ARG_RUBRIC = "rubric"
        private const val ARG_SHOW_HEADER = "ash"
        /**
         * A rubric with this slug turns on podcast mode in the block adapter.
         */
        private const val PODCAST_RUBRIC_SLUG = "podcast-checknews"
        /**
         * Builds the fragment with its rubric and header flag in the arguments, which onCreate
         * reads back.
         */
        fun launch(rubric: Rubric, showRubricTitle: Boolean = true): RubricFragment {
            val fragment = RubricFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_RUBRIC, rubric)
                putBoolean(ARG_SHOW_HEADER, showRubricTitle)
            }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_rubric, container, false)
        // The non-null assertions throw at once if the layout lacks one of these ids.
        rvRubricFragment = view.findViewById(R.id.fragment_rubric_rv)!!
        srlRubricFragment = view.findViewById(R.id.fragment_rubric_srl)!!
        rubricFatalErrorLayout = view.findViewById(R.id.rubric_fatal_error_layout)!!
        // Must run before observeData, since the observers read the lateinit blockAdapter.
        createAdapter(view, rubric?.slug == PODCAST_RUBRIC_SLUG)
        observeData(view)
        // On a landscape tablet, 200 dp of side padding narrows the list to a centred column.
        if (isTablet(requireContext()) && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            rvRubricFragment.setPadding(
                requireContext().dpToPx(200f),
                0,
                requireContext().dpToPx(200f),
                0
            )
        initSwipeToRefresh(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local copy lets the nullable var be smart-cast for the calls below.
        val rubric = rubric
        if (rubric != null && context != null) {
            viewModel.initializeRubric(rubric)
            viewModel.getRubric(rubric)
        } else {
            // With no rubric there is nothing to load, so the error layout is shown and the
            // spinner stopped.
            showPlaceHolder(true)
            srlRubricFragment.isRefreshing = false
        }
        srlRubricFragment.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(requireContext(), R.color.R1))
        srlRubricFragment.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.R5))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same keys onCreate reads, so a recreated fragment restores the same
        // rubric.
        outState.putParcelable(ARG_RUBRIC, rubric)
        outState.putBoolean(ARG_SHOW_HEADER, showRubricTitle)
        super.onSaveInstanceState(outState)
    }

    override val reloadDataCallback: View.OnClickListener = View.OnClickListener {
        rubric?.let {
            // Rebuilds the paging stream and caches it in the view model's scope, so it outlives
            // this view; getPagingArticlesJob then reads the new stream.
            viewModel.articleBlocks = viewModel.getPagingArticles(it)
                .cachedIn(viewModel.viewModelScope)
        }
        getPagingArticlesJob()
    }

    private fun createAdapter(view: View, isPodcastRubricFragment: Boolean) {
        // tinyDB is set here, before onResume first calls getPagingArticlesJob, which reads it.
        tinyDB = TinyDB(activity)
        // Image rubrics get the slideshow adapter; all others get the block adapter.
        if (viewModel.isImagesRubric(rubric)) {
            blockAdapter = SlideshowAdapter(
                viewLifecycleOwner,
                outbrainViewModel
            )
        } else {
            // Only the block list shares the common vertical view pool.
            rvRubricFragment.setRecycledViewPool(RubricBaseAdapter.recycledViewPoolVertical)
            blockAdapter = RubricBlockAdapter(
                viewLifecycleOwner,
                outbrainViewModel,
                audioPlayerViewModel,
                articleViewModel,
                isPodcastRubricFragment,
                BookmarkScreen.LIST
                )

        }
        rvRubricFragment.layoutManager = SpeedyLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvRubricFragment.adapter = blockAdapter
        blockAdapter.onArticleClickListener = viewModel.articleClickListener

        // The spinner shows while the snapshot is empty. The error layout appears only when the
        // list is empty and prepend has reached its end; for example, an empty list still loading
        // its first page keeps the spinner and hides the error layout.
        blockAdapter.addLoadStateListener {
            srlRubricFragment.isRefreshing = blockAdapter.snapshot().isEmpty()
            if (blockAdapter.snapshot().isEmpty() && it.prepend.endOfPaginationReached) showPlaceHolder(true)
            else {
                showPlaceHolder(false)
                dismissSnackBar()
            }
        }
    }


    private fun observeData(view: View) {
        // For a premium user, Outbrain state is cleared, rows are rebound and the refresh listener
        // is set again; otherwise the blocks are reloaded.
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner, { isPremiumUser ->
            if (isPremiumUser) {
                if (blockAdapter is RubricBlockAdapter) (blockAdapter as RubricBlockAdapter).clearOutbrainStateForPremiumUser()
                blockAdapter.notifyDataSetChanged()
                initSwipeToRefresh(view)
            } else {
                getPagingArticlesJob()
            }
        })

        // Stores the read article ids, then reloads the blocks on each new emission of
        // articleBlocks.
        viewModel.observeHasBeeReadArticlesId().observe(viewLifecycleOwner,{ listArticles->
            viewModel.listArticleIds = listArticles
            viewModel.articleBlocks?.observe(viewLifecycleOwner,  {
                getPagingArticlesJob()
            })
        })

        viewModel.redirectUserToAnArticle.observe(viewLifecycleOwner, { viewPagerData ->
            ArticleActivity.launch(
                requireContext(),
                viewPagerData.selectedArticleData,
                viewPagerData.articleList
            )
        })

        // A refresh shows the spinner and pagination adds a loader at the end of the list; other
        // request types only dismiss the snackbar.
        viewModel.lastRequestType.observe(viewLifecycleOwner, { requestType ->
            dismissSnackBar()
            when (requestType) {
                RequestType.REFRESH -> srlRubricFragment.isRefreshing = true
                RequestType.PAGINATION -> blockAdapter.addEndOfPageLoader()
                else -> {}
            }
        })

        viewModel.redirectUserToAWebView.observe(viewLifecycleOwner, { redirect ->
            context?.let { ArticleActivity.launchWebView(it, redirect) }
        })

        // The error is posted as null when there is no network, so the observer takes a null.
        viewModel.internetErrorCodeArticle.observe(viewLifecycleOwner, { _: ViewModelError? ->
            displaySnackBarForInternetError()
            // Stops the spinner so a failed refresh does not keep it spinning.
            srlRubricFragment.isRefreshing = false
        })

        // Detaching the adapter before clearing its pools makes the list create fresh view holders
        // for the new display mode instead of reusing old ones.
        viewModel.displayModeObservable.observe(viewLifecycleOwner,{
            rvRubricFragment.adapter = null
            blockAdapter.clearRecycledViewPools()
            rvRubricFragment.adapter = blockAdapter
        })
    }

    private fun initSwipeToRefresh(view: View) {
        // A swipe rebuilds the paging stream. With a network it reloads; without one, posting null
        // to the error LiveData runs the snackbar observer.
        srlRubricFragment.setOnRefreshListener {
            rubric?.let {
                viewModel.articleBlocks = viewModel.getPagingArticles(it)
                    .cachedIn(viewModel.viewModelScope)
            }
            context?.let {
                if (Connectivity(it).hasNetwork())
                getPagingArticlesJob()
                else viewModel.internetErrorCodeArticle.postValue(null)
            }
            // Remove then add keeps exactly one copy of this listener, however many times the user
            // swipes.
            blockAdapter.removeLoadStateListener(refreshLoadStateListener)
            blockAdapter.addLoadStateListener(refreshLoadStateListener)
        }
    }

    /**
     * Exactly one of the list and the error layout is visible after each call.
     */
    private fun showPlaceHolder(isVisible: Boolean) {
        if (isVisible) {
            rvRubricFragment.setGone()
            rubricFatalErrorLayout.setVisible()
        } else {
            rubricFatalErrorLayout.setGone()
            rvRubricFragment.setVisible()
        }

    }

    override fun onTabDoubleTap() {
        // Jumps straight to the first item without a smooth scroll.
        rvRubricFragment.scrollToPosition(0)
    }
}
