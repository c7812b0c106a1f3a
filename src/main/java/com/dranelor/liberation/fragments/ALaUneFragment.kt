/*
 * Shows the home list screen: a swipe-to-refresh layout, a fatal-error layout and a RecyclerView
 * whose adapter is a ConcatAdapter chaining homeAdapter (the home blocks) and pagingAdapter (paged
 * blocks below them). onViewCreated binds the views, builds the adapters, requests recommendations
 * from outbrainViewModel, registers the observers and then sets up swipe-to-refresh. The list of
 * read article ids drives the articles observer, which marks read blocks, refreshes homeAdapter,
 * places recommendation slots for non-premium users and starts the paging job. Error values from
 * homeViewModel switch between the list and the fatal-error layout and show a snackbar.
 */
package com.dranelor.liberation.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.ExperimentalPagingApi
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.HomeActivityInterface
import com.dranelor.liberation.activities.RubricPagerActivity
import com.dranelor.liberation.adapters.BaseAdapter
import com.dranelor.liberation.adapters.BlockAdapter
import com.dranelor.liberation.adapters.RubricBlockAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.common.tools.android.isTablet
import com.dranelor.liberation.firebase.features.OutbrainPosition
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.PreCachingLayoutManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.sdk.outbrain.ListType
import com.dranelor.liberation.sdk.outbrain.OutbrainArticleManager
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel
import com.dranelor.liberation.tools.TinyDB
import com.dranelor.liberation.tools.UITools
import com.dranelor.liberation.tools.dpToPx
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.viewmodels.HomeViewModel
import com.dranelor.liberation.viewmodels.TypeHomeBlockBusinessRules
import com.dranelor.liberation.viewmodels.response.ViewModelError
import com.dranelor.liberation.views.favorite.BookmarkScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * As an OnTabDoubleTapListener, a double tap on this screen's tab scrolls the list back to the
 * top.
 */
class ALaUneFragment : BaseFragment(), OnTabDoubleTapListener {
    private lateinit var srlHomeFragment: SwipeRefreshLayout
    private lateinit var homeFatalErrorLayout: ConstraintLayout
    private lateinit var rvHomeList: RecyclerView

    // To prevent from launching several times the same job
    private var pagingArticlesJob: Job? = null
    /**
     * Built through androidx viewModels() rather than Koin, and passed to both adapters so they
     * share one instance with this fragment.
     */
    private val outbrainViewModel: OutbrainInFeedViewModel by viewModels()

    /**
     * Assigned only inside the articles observer, and only for non-premium users; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var outbrainPositions: List<OutbrainPosition>

    private var tinyDB: TinyDB? = null



    private val homeViewModel: HomeViewModel by viewModel()
    private val audioPlayerViewModel: AudioPlayerViewModel by viewModel()
    private val articleViewModel: ArticleViewModel by viewModel()


    /**
     * Lazy and built with viewLifecycleOwner, so its first access must come after the view exists;
     * initAdapter in onViewCreated is that first access.
     */
    private val homeAdapter: BlockAdapter by lazy {
        BlockAdapter(
            viewLifecycleOwner,
            outbrainViewModel,
            audioPlayerViewModel,
            articleViewModel,
            screen = BookmarkScreen.HOME
        )
    }

    /**
     * Receives paged blocks through submitData in startPagingArticlesJob and is shown after
     * homeAdapter in blockAdapter.
     */
    private val pagingAdapter: RubricBlockAdapter by lazy {
        RubricBlockAdapter(
            lifecycleOwner = viewLifecycleOwner,
            outbrainViewModel = outbrainViewModel,
            screen = BookmarkScreen.HOME
        )
    }

    /**
     * Built in initAdapter and reattached to rvHomeList whenever the display mode changes.
     */
    private lateinit var blockAdapter: ConcatAdapter

    /**
     * True only when the last article error is anything other than NoError and the spinner is not
     * showing; for example, a NonFatalError during a pull-to-refresh gives false. It reads
     * srlHomeFragment, so it must not run before onViewCreated.
     */
    override fun canDisplayNetworkLoadingDataFailed(): Boolean {
        return if (homeViewModel.internetErrorCodeArticle.value != ViewModelError.NoError && !srlHomeFragment.isRefreshing())
            return true
         else
            false

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        srlHomeFragment = view.findViewById(R.id.srlHomeFragment)!!
        homeFatalErrorLayout = view.findViewById(R.id.homeFatalErrorLayout)!!
        rvHomeList = view.findViewById(R.id.rvHomeList)!!
        // Sent once per view creation, so returning to the screen after its view was destroyed
        // sends it again.
        BatchManager.sendEvent(BatchManager.BatchEvent.VISITED_SCREENS, "a-la-une")

        tinyDB = TinyDB(this.activity as Context)




        // Must run before initObservers, because the observers call into both adapters and
        // reassign blockAdapter to the list.
        initAdapter()

        // FETCH OUTBRAIN INFEED
       outbrainViewModel.fetchRecommendations(isTablet(view.context), ListType.HOME)
        initObservers()

        //Add lateral padding in the landscape mode in tablet version
        if (isTablet(requireContext()) && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Adds 200dp of side padding only on tablets in landscape; other configurations keep
            // the layout's own padding.
            rvHomeList.setPadding(
                requireContext().dpToPx(200f), 0, requireContext().dpToPx(200f), 0

            )
        }

        initSwipeToRefresh()
    }
    // Méthode d'initialisation Outbrain
    private fun initializeOutbrain(position: Int,widgetId: String?) {
        // Guards calls that come before the view is bound.
        if (!::rvHomeList.isInitialized) {
            Log.w("ALaUneFragment", "rvHomeList not initialized, skipping")
            return
        }
        // context is null once the fragment is detached, and the setup is then skipped.
        val cxt =context;
        if (cxt == null) {
            Log.w("ALaUneFragment", "Context is null, cannot initialize Outbrain")
            return
        }
        // A null widgetId becomes an empty string, and each call creates a new manager bound to
        // the same RecyclerView, so every position gets its own manager.
        val outbrainArticleManager = OutbrainArticleManager(rvHomeList, null, widgetId.orEmpty(), true)

        // Both adapters get the same position and manager, so a slot is configured in whichever
        // part of the concatenated list it lands.
        homeAdapter?.let { adapter ->
            adapter.setOutbrainPosition(position)
            adapter.setOBSmartFeed(outbrainArticleManager, position)
        }

        pagingAdapter?.let {
            it.setOutbrainPosition(position)
            it.setOBSmartFeed(outbrainArticleManager, position)
        }

    }

    override fun onResume() {
        super.onResume()

        // Refresh the data into the articles list
        if (homeAdapter.itemCount > 0) {
            // Pushes the cached articles again so that read flags changed elsewhere are redrawn,
            // and only once the adapter already has items. fetchNewsFeed then runs on every
            // resume.
            homeViewModel.articles.value?.let { list ->
                homeAdapter.refreshData(list, false)
            }
        }

        homeViewModel.fetchNewsFeed()
    }

    @OptIn(ExperimentalPagingApi::class)
    fun startPagingArticlesJob(listIds: List<String>) {
        // Cancels the previous job so repeated calls do not stack.
        pagingArticlesJob?.cancel()
        pagingArticlesJob = lifecycleScope.launch {
            // Removing observers first keeps a single observer on pagingArticlesLiveData. Without
            // it, each call would add another observer, and every page would be submitted several
            // times.
            homeViewModel.pagingArticlesLiveData?.removeObservers(viewLifecycleOwner)
            homeViewModel.pagingArticlesLiveData?.observe(viewLifecycleOwner) { viewPagingData ->
                homeFatalErrorLayout.setGone()
                rvHomeList.setVisible()
                // Read flags come from the listIds captured when the job started, not from later
                // id lists.
                val blocksWithBeenRead =
                    TypeHomeBlockBusinessRules.checkHasBeenReadBlock(viewPagingData, listIds)

                // submitData suspends, so it needs its own coroutine tied to the fragment's
                // lifecycle.
                lifecycleScope.launch {
                    pagingAdapter.submitData(blocksWithBeenRead)
                    pagingAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun initObservers() {

        // The spinner follows isRefreshingData, but the articles and error observers can also turn
        // it off.
        homeViewModel.isRefreshingData.observe(viewLifecycleOwner) { isRefreshing ->
            srlHomeFragment.isRefreshing = isRefreshing
        }

        // Any new live date adds a badge; nothing happens if the host is not a HomeActivity.
        homeViewModel.lastLiveArticleDate.observe(viewLifecycleOwner) {
            (activity as? HomeActivity)?.addBadge()
        }

        // Each new id list re-registers the articles observer so that marking uses the latest ids.
        // The removeObservers call below stops observers from piling up, one per emission.
        homeViewModel.observeHasBeeReadArticlesId().observe(viewLifecycleOwner) { listIds ->
            homeViewModel.listArticleIds = listIds
            homeViewModel.articles.removeObservers(viewLifecycleOwner)
            homeViewModel.articles.observe(viewLifecycleOwner) { blocks ->
                homeFatalErrorLayout.setGone()
                rvHomeList.setVisible()
                // Mutates hasBeenRead in place. For example, with listIds ["a1"], an
                // ArticlePreviewView with id "a1" gets true and every other preview gets false;
                // block types not listed are left unchanged.
                blocks.forEach { block ->
                    when (block) {
                        is Block.ArticlePreviewView -> block.hasBeenRead = listIds.contains(
                            block.id
                        )
                        is Block.LiveView -> block.live.hasBeenRead = listIds.contains(
                            block.live.id
                        )

                        is Block.HomeHorizontalSection -> {
                            // Horizontal sections carry nested articles, and each one is marked on
                            // its own.
                            block.articles.forEach { article ->
                                article.hasBeenRead = listIds.contains(article.id)
                            }
                        }
                        else -> {}
                    }
                }

                homeAdapter.refreshData(blocks, false)

                srlHomeFragment.isRefreshing = false

                // Premium users get no recommendation slots; the positions list depends on the
                // device type.
                if (!ProfileManager.isPremium){

                    outbrainPositions = if(isTablet(requireContext())){
                        outbrainViewModel.fetchOutbrainTabletHomePositions()
                    } else {
                        outbrainViewModel.fetchOutbrainMobileHomePositions()
                    }

                        // Initialiser Outbrain pour chaque position
                        for (position in outbrainPositions) {
                            initializeOutbrain(position.position,position.widgetId)
                        }

                }

                // The coroutine starts on IO but switches at once to Main, so all adapter work
                // below runs on the main thread. After 4000 ms the whole list is redrawn.
                lifecycleScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        homeAdapter.refreshData(blocks, false)
                        // The paging job starts only after home articles arrive, and it restarts
                        // on every articles emission.
                        startPagingArticlesJob(listIds)
                        delay(4000) // attendre 4s
                        homeAdapter.notifyDataSetChanged()
                    }
                }


            }
        }

        // A FatalError shows the error layout only when no articles are cached; cached ones stay
        // visible. A NonFatalError only stops the spinner and shows the snackbar. Null and NoError
        // do nothing.
        homeViewModel.internetErrorCodeArticle.observe(viewLifecycleOwner, Observer { e ->
            e?.let {
                if (it is ViewModelError.FatalError) {
                    srlHomeFragment.isRefreshing = false

                    if (srlHomeFragment.isRefreshing)
                        srlHomeFragment.isRefreshing = false

                    if (homeViewModel.articles.value.isNullOrEmpty()) {
                        rvHomeList.setGone()
                        homeFatalErrorLayout.setVisible()
                    }
                    displaySnackBarForInternetError()
                } else if (it is ViewModelError.NonFatalError) {
                    srlHomeFragment.isRefreshing = false
                    if (srlHomeFragment.isRefreshing)
                        srlHomeFragment.isRefreshing = false
                    displaySnackBarForInternetError()
                }
            }
        })

        // Passes the whole article list along with the selected article to ArticleActivity.
        homeViewModel.redirectUserToAnArticle.observe(viewLifecycleOwner) { viewPagerData ->
            ArticleActivity.launch(
                requireContext(),
                viewPagerData.selectedArticleData,
                viewPagerData.articleList
            )
        }

        // The context null check skips the launch if the fragment was detached before the event
        // arrived.
        homeViewModel.redirectUserToRubric.observe(viewLifecycleOwner) { rubric ->
            context?.let {
                RubricPagerActivity.launch(
                    it,
                    rubric
                )
            }
        }

        homeViewModel.redirectUserToAWebView.observe(viewLifecycleOwner) { url ->
            context?.let {
                ArticleActivity.launchWebView(
                    it, url
                )
            }
        }

        // Uses HomeActivityInterface here, while the newspaper event below needs the concrete
        // HomeActivity.
        homeViewModel.openLiveEvent.observe(viewLifecycleOwner) {
            (activity as? HomeActivityInterface)?.onLiveClick()
        }

        homeViewModel.openNewsPaperEvent.observe(viewLifecycleOwner) {
            (activity as? HomeActivity)?.onNewsPaperClick()
        }

        // LiveData delivers its current value to a new observer, so this can also fire when the
        // view is created, not only when the premium status changes. Each value shows the spinner
        // and reloads the home.
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner) {
            srlHomeFragment.isRefreshing = true
            homeViewModel.fetchHomeWithCache()
        }
        // Detaching the adapter and clearing the pools keeps view holders built for the old
        // display mode from being reused before the adapter is reattached.
        homeViewModel.displayModeObservable.observe(viewLifecycleOwner) {
            rvHomeList.adapter = null
            homeAdapter.clearRecycledViewPools()
            rvHomeList.adapter = blockAdapter
        }
    }

    private fun initSwipeToRefresh() {
        srlHomeFragment.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.dark_blue
            )
        )
        srlHomeFragment.setColorSchemeColors(
            ContextCompat.getColor(
                requireContext(),
                R.color.white
            )
        )
        // A pull dismisses any snackbar, reloads the recommendations and forces a fresh home
        // fetch. The spinner is cleared by the observers once data or an error arrives.
        srlHomeFragment.setOnRefreshListener {
            dismissSnackBar()
            outbrainViewModel.fetchRecommendations(isTablet(requireContext()), ListType.HOME)

            homeViewModel.fetchHome(forceRefresh = true)
        }
    }

    private fun initAdapter() {
        // With setIsolateViewTypes(false), both adapters share view type ids, so holders can be
        // reused across them; each id must mean the same layout in both adapters.
        val concatAdapterConfig =
            ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build()

        // Order matters: home blocks come first and the paged blocks follow them.
        val adapters: List<RecyclerView.Adapter<*>> = listOf(homeAdapter, pagingAdapter)

        blockAdapter = ConcatAdapter(concatAdapterConfig, adapters)


        // Both adapters use the same homeViewModel listeners, so clicks in either part go through
        // the same redirect events.
        homeAdapter.apply {
            onArticleClickListener = homeViewModel.articleClickListener
            homeInfeedClickListener = homeViewModel.homeInfeedClickListener
        }

        pagingAdapter.apply {
            onArticleClickListener = homeViewModel.articleClickListener
            homeInfeedClickListener = homeViewModel.homeInfeedClickListener
        }
        // The pool is shared through BaseAdapter, so holders can be reused between lists that use
        // it.
        rvHomeList.setRecycledViewPool(BaseAdapter.recycledViewPoolVertical)

        // Pré-chargement sur trois hauteurs d'écran
        rvHomeList.layoutManager =
            PreCachingLayoutManager(requireContext(), UITools.getScreenHeight(requireContext()) * 3).apply {
                // Returns children to the shared pool when the RecyclerView is detached, instead
                // of keeping them attached.
                recycleChildrenOnDetach = true
            }

        // Application des Adapters
        rvHomeList.adapter = blockAdapter


    }

    /**
     * Position 0 is the first homeAdapter item in the concatenated list.
     */
    override fun onTabDoubleTap() {
        rvHomeList.smoothScrollToPosition(0)
    }

    companion object {
        /**
         * Creates the fragment with no arguments, since it reads nothing from a bundle.
         */
        fun newInstance() = ALaUneFragment()
    }
}
