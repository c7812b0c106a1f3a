/*
 * Shows the home feed as a list of blocks with loading, error, swipe-to-refresh and paged states,
 * and turns taps on those blocks into launches of other screens. In onViewCreated the home view
 * model is built first, because the adapter takes its click listeners from it. Home content is
 * loaded when the premium-status LiveData emits or the user pulls to refresh. Each home result
 * replaces the list and asks for the first page; each page result is appended. Screen analytics
 * are sent from onResume and onHiddenChanged, and the two share the visibility and just-created
 * flags.
 */
package com.dranelor.liberation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.lanriria.profile.ProfileManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.RubricPagerActivity
import com.dranelor.liberation.activities.WordOfDayActivity
import com.dranelor.liberation.adapters.BlockAdapter
import com.dranelor.liberation.adapters.HomeOnClickListener
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.tools.android.launchStandardTab
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.dto.NewsFolderDto
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.sdk.outbrain.ListType
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel
import com.dranelor.liberation.sdk.smartads.SmartAdsManager
import com.dranelor.liberation.tools.UITools
import com.dranelor.liberation.tools.android.DeeplinkHelper
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.viewmodels.HomeViewModel
import com.dranelor.liberation.viewmodels.PaginationViewModel
import com.dranelor.liberation.viewmodels.factories.HomeViewModelFactory
import com.dranelor.liberation.viewmodels.factories.PaginationViewModelFactory
import kotlinx.android.synthetic.main.home_fragment.*

class HomeFragment : Fragment(), OnTabDoubleTapListener {

    // _____________VIEW MODELS_____________

    private lateinit var homeViewModel: HomeViewModel
    // Scoped to this fragment and created lazily through the factory on first access; it owns the
    // paging state that fetchFirstPage and fetchNextPage act on.
    private val paginationViewModel: PaginationViewModel by viewModels { PaginationViewModelFactory() }
    // Passed to the adapter and asked for home recommendations in onViewCreated and on every swipe
    // refresh.
    private val outbrainViewModel: OutbrainInFeedViewModel by viewModels()


    // _____________ADAPTERS_____________

    private lateinit var blockAdapter: BlockAdapter


    // _____________VALUES_____________

    private var isFragmentVisible = false
    // Set to true in each onCreateView and cleared by the first onResume after it, so
    // onHiddenChanged sends no screen event before the fragment has resumed once.
    private var isFragmentJustCreated = true

    //_____________TECHNICAL VALUES______________

    private var bottomScreenPosition: Float = 0F
    // Set in onViewCreated to 30 percent of bottomScreenPosition.
    private var minScrollValueToStickRecyclerView: Int = 0

    private var activateStickyRecyclerView = true

    private var finalImageSize = 0F

    // Asks for the next page as the list is scrolled
    private val paginationScrollListener = object : RecyclerView.OnScrollListener() {
        // Runs on every scroll delta and passes the item count and last visible position to
        // fetchNextPage, which decides whether a page is due. The cast needs a
        // LinearLayoutManager; any other manager throws ClassCastException.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            rv_home_list.layoutManager?.let {
                paginationViewModel.fetchNextPage(
                    it.itemCount,
                    (it as LinearLayoutManager).findLastVisibleItemPosition()
                )
            }
        }
    }

    companion object {
        /**
         * Kept in the companion, so one value is shared by every instance and outlives view
         * recreation.
         */
        private var recyclerViewPosition = 0F

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reset here as well as at construction, because the view can be recreated while the same
        // fragment instance is kept.
        isFragmentJustCreated = true
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sent each time the view is created, not only the first time.
        BatchManager.sendEvent(BatchManager.BatchEvent.VISITED_SCREENS, "a-la-une")

        val viewContext = view.context

        // Must be assigned before createAdapter, which reads this lateinit property for the click
        // listeners and would throw if it were unset.
        homeViewModel = ViewModelProvider(
            this,
            HomeViewModelFactory(
                Utils.isTablet(
                    viewContext.applicationContext
                )
            )
        )[HomeViewModel::class.java]

        // Also attaches the adapter to rv_home_list, so it needs the inflated view.
        createAdapter(outbrainViewModel)

        outbrainViewModel.
        fetchRecommendations(Utils.isTablet(view.context), ListType.HOME)

        // _____________HOME OBSERVABLES_____________

        homeViewModel.articles.observe(viewLifecycleOwner, { articles ->
            home_fatal_error_layout.setGone()
            home_loading_layout.setGone()
            rv_home_list.setVisible()
            // A null emission only hides the loading and error layouts and leaves the list as it
            // was.
            articles?.let {
                blockAdapter.refresh(it)
                // The breaking-news animation is considered only when the first block is of that
                // type; an empty list skips the check.
                if (it.isNotEmpty() && it[0].typeViewHolder == TypeViewHolder.TYPE_BREAKING_NEWS) {
                    scrollAnimationsForBreakingNews()
                }

                // The first page is requested after every home result, so that page items are
                // appended after the fresh home blocks by the pagination observer.
                paginationViewModel.fetchFirstPage()
            }
        })

        // After a pull to refresh, the current list stays and a snackbar reports the error.
        // Otherwise the list is replaced by the full error layout.
        homeViewModel.internetErrorCodeArticle.observe(viewLifecycleOwner, {
            home_loading_layout.setGone()
            if (srl_home_fragment.isRefreshing) {
                Snackbar.make(srl_home_fragment, resources.getString(R.string.home_fatal_error_message), Snackbar.LENGTH_SHORT).show()
                srl_home_fragment.isRefreshing = false
            } else {
                rv_home_list.setGone()
                home_fatal_error_layout.setVisible()
            }
        })

        // _____________PAGINATION OBSERVABLES_____________

        paginationViewModel.pagination.observe(viewLifecycleOwner, { article ->
            article?.let {
                // Appends rather than replaces, and ends the refresh spinner that
                // initSwipeToRefresh started.
                blockAdapter.addAll(it)
                srl_home_fragment.isRefreshing = false
            }
        })


        // _____________VALUES_____________

        bottomScreenPosition = UITools.getScreenHeight(context) -
                UITools.getActionBarHeight(context) * 2 - UITools.getStatusBarHeight(context)
        // Example: a 2000 px screen with a 150 px action bar and a 50 px status bar gives 2000 -
        // 300 - 50 = 1650, and the threshold is (1650 * 0.3).toInt() = 495.
        minScrollValueToStickRecyclerView = (bottomScreenPosition * 0.3).toInt()

        // Added once per view and removed in onDestroyView, so recreated views do not stack
        // listeners.
        rv_home_list.addOnScrollListener(paginationScrollListener)


        // _____________NAVIGATION_____________


        homeViewModel.redirectUserToAnArticle.observe(viewLifecycleOwner, {
            // Each navigation observer does nothing while the fragment has no context or the
            // emitted value is null.
            context?.let { context ->
                it?.let { articleSlug ->
                    ArticleActivity.launch(context, articleSlug)
                }
            }
        })

        homeViewModel.redirectUserToWordOfTheDay.observe(viewLifecycleOwner, {
            context?.let { context ->
                it?.let { word ->
                    WordOfDayActivity.launch(
                        context,
                        word.word,
                        word.title,
                        word.subtitle,
                        word.image_url,
                        word.drawableId
                    )
                }
            }
        })

        // Folder targets go through launchTabOrDeeplink instead of opening directly.
        homeViewModel.redirectUserToNewsFolder.observe(viewLifecycleOwner, {
            context?.let { context ->
                it?.let { newsFolder ->
                    launchTabOrDeeplink(newsFolder, context)
                }
            }
        })

        // The pager gets the rubric list read from preferences, copied into an ArrayList.
        homeViewModel.redirectUserToRubric.observe(viewLifecycleOwner, {
            context?.let { context ->
                it?.let { rubric ->
                    RubricPagerActivity.launch(
                        context, rubric,
                        ArrayList(RubricManager.getRubricList(PrefDataSource))
                    )
                }
            }
        })

        // The emitted URL goes straight to a standard tab with no deeplink or validity check.
        homeViewModel.redirectUserToAWebview.observe(viewLifecycleOwner, {
            context?.let { context ->
                context.launchStandardTab(it)
            }
        })

        homeViewModel.smoothScrolToHome.observe(viewLifecycleOwner, {
            scrollToHome()
        })

        initSwipeToRefresh()


        // _____________OBSERVE ADS PREMIUM VALUE_____________

        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner, {
            context?.let { context ->
                homeViewModel.fetchHome(false, SmartAdsManager.shouldBeUsed(context))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // isFragmentVisible stays false until onHiddenChanged(false) has run, so a fragment that
        // has never been shown through a show transaction sends nothing here.
        if (isFragmentVisible) ATManager.sendScreen(ATManager.Screen.HOME, "A la une")
        if (isFragmentJustCreated) isFragmentJustCreated = false
    }


    // Sends the screen event when the fragment is shown again by a hide/show transaction, but not
    // before its first resume.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentVisible = !hidden
        if (isFragmentVisible && !isFragmentJustCreated) ATManager.sendScreen(
            ATManager.Screen.HOME,
            "A la une"
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The synthetic lookup yields null once the view is gone, hence the ?. call.
        rv_home_list?.removeOnScrollListener(paginationScrollListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the article listener is swapped for a no-op, so adapter taps no longer reach the
        // view model's article handler after destroy.
        blockAdapter.setOnArticleClickListener(object : HomeOnClickListener {
            override fun onClick(article: Block.ArticlePreviewView) {}
            override fun onMoreArticlesClick() {}
        })
    }


    // A pull reloads both recommendations and home. The spinner is stopped by the pagination
    // observer on success or by the error observer.
    private fun initSwipeToRefresh() {
        srl_home_fragment.setOnRefreshListener {
            outbrainViewModel.fetchRecommendations(Utils.isTablet(srl_home_fragment.context), ListType.HOME)
            context?.let { context ->
                homeViewModel.fetchHome(
                    false,
                    SmartAdsManager.shouldBeUsed(context)
                )
            }
        }
    }

    // Deeplinks are handled inside the app and other valid URLs open in a standard tab. A null or
    // invalid targetUrl does nothing.
    private fun launchTabOrDeeplink(newsFolder: NewsFolderDto, context: Context) {
        newsFolder.targetUrl?.let { link ->
            if (DeeplinkHelper.isDeeplink(link)) {
                DeeplinkHelper.handleDeeplink(context, link)
            } else if (URLUtil.isValidUrl(link)) {
                context.launchStandardTab(link)
            }
        }
    }

    private fun stickRecyclerPositionToBottomIfNeeded() {
        if (recyclerViewPosition < minScrollValueToStickRecyclerView) {
            rv_home_list.smoothScrollToPosition(0)
            updateToolbarAlpha(0F)
        }
    }

    private fun updateFirstItemArrowAlpha() {
        if (recyclerViewPosition < minScrollValueToStickRecyclerView) {
            val nextArrowAlpha = 1 - (recyclerViewPosition / minScrollValueToStickRecyclerView)
            home_first_item_arrow_icon.alpha = nextArrowAlpha
            home_first_item_arrow_text.alpha = nextArrowAlpha
            showFirstItemArrow(true)
        } else {
            showFirstItemArrow(false)
        }
    }

    private fun showFirstItemArrow(show: Boolean) {
        if (show) {
            home_first_item_arrow_icon.setVisible()
            home_first_item_arrow_text.setVisible()
        } else {
            home_first_item_arrow_icon.setGone()
            home_first_item_arrow_text.setGone()
        }
    }

    // Wires every block click to the matching view model listener before the adapter is attached
    // to the list.
    private fun createAdapter(outbrainManager: OutbrainInFeedViewModel) {
        blockAdapter = BlockAdapter(viewLifecycleOwner, outbrainManager)
        blockAdapter.setOnArticleClickListener(homeViewModel.articleClickListener)
        blockAdapter.setOnWordOfTheDayClickListener(homeViewModel.wordOfTheDayOnClickListener)
        blockAdapter.setOnNewsFolderClickListener(homeViewModel.newsFolderOnClickListener)
        blockAdapter.setOnNewsFeedOnClickListener(homeViewModel.onNewsFeedOnClickListener)
        blockAdapter.setRubricOnClickListener(homeViewModel.rubricOnClickListener)
        (activity as? HomeActivity)?.onInfeedPdfClickListener?.let {
            blockAdapter.setOnInfeedPdfClickListener(it)
        }
        rv_home_list.adapter = blockAdapter
    }

    private fun scrollToHome() {
        activateStickyRecyclerView = false
        // Scrolls down by finalImageSize pixels, truncated to an Int by toInt.
        rv_home_list.smoothScrollBy(0, finalImageSize.toInt())
        activateStickyRecyclerView = true
    }

    override fun onTabDoubleTap() {
        // Double-tapping the tab scrolls the list back to its first item.
        rv_home_list.smoothScrollToPosition(0)
    }

    private fun scrollAnimationsForBreakingNews() {
    }

    private fun updateToolbarAlpha(alpha: Float) {
    }

}
