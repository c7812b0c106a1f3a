/*
 * Shows a paged, pull-to-refresh list of check-news articles in a RecyclerView fed by
 * ChecknewsListViewModel, with Outbrain recommendations loaded alongside through a second view
 * model that the adapter also receives. onViewCreated creates the view model first, then wires the
 * adapter, observers, redirections and listeners, and requests the first page only when the view
 * model holds no list yet. The SwipeRefreshLayout's refreshing flag tells the list observer
 * whether the next emitted list replaces the adapter contents or is appended. Two flags decide
 * whether onResume or onHiddenChanged sends the screen analytics event.
 */
package com.dranelor.liberation.fragments.checknews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.CheckNewsQuestionFlowActivity
import com.dranelor.liberation.activities.CheckNewsNoticeActivity
import com.dranelor.liberation.adapters.BlockAdapter
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.tools.android.launchStandardTab
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.PreCachingLayoutManager
import com.dranelor.liberation.sdk.outbrain.ListType
import com.dranelor.liberation.sdk.outbrain.OutbrainInFeedViewModel
import com.dranelor.liberation.sdk.smartads.SmartAdsManager
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.viewmodels.ChecknewsListViewModel
import com.dranelor.liberation.viewmodels.factories.ChecknewsListViewModelFactory
import com.dranelor.liberation.views.favorite.FavoriteButtonView
import com.dranelor.liberation.common.tools.android.isTablet
import com.dranelor.liberation.views.favorite.BookmarkScreen

class ChecknewsListFragment : Fragment(), OnTabDoubleTapListener {

    /**
     * Built in initAdapter once the view exists, so it is nullable and every use is null-safe.
     */
    private var blockAdapter: BlockAdapter? = null
    /**
     * Set through ViewModelProvider in onViewCreated, so it is null before then.
     */
    private var viewModel: ChecknewsListViewModel? = null
    private val outbrainManagerViewModel: OutbrainInFeedViewModel by viewModels()
    /**
     * Stays true until the first onResume, which stops onHiddenChanged from sending a screen event
     * before that.
     */
    private var isFragmentJustCreated = true
    /**
     * Starts false, so onResume sends the screen event only after onHiddenChanged has reported the
     * fragment as shown.
     */
    private var isFragmentVisible = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_checknews, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        outbrainManagerViewModel.fetchRecommendations(isTablet(view.context), ListType.RUBRIC)

        // ViewModelProvider returns the existing instance when the view is recreated, so a list
        // already loaded is kept and not fetched again.
        val factory = ChecknewsListViewModelFactory(isTablet(view.context))
        viewModel = ViewModelProvider(this, factory)[ChecknewsListViewModel::class.java]

        BatchManager.sendEvent(BatchManager.BatchEvent.VISITED_SCREENS, "check-news")
        // initAdapter reads the view model's click listener, so it has to run after the view model
        // is created above.
        initAdapter()
        observeData()
        fetchDataIfNotAlreadyPresent()
        initRedirections()
        initListeners()
        initHeader()
    }

    private fun initHeader() {
        requireView().findViewById<FavoriteButtonView>(R.id.btn_fav)!!.setInvisible()
    }

    override fun onResume() {
        super.onResume()
        if (isFragmentVisible) {
            ATManager.sendScreen(ATManager.Screen.HOME, "check-news")
        }
        if (isFragmentJustCreated) {
            isFragmentJustCreated = false
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentVisible = !hidden
        if (isFragmentVisible && !isFragmentJustCreated) {
            ATManager.sendScreen(ATManager.Screen.HOME, "check-news")
        }
    }

    private fun fetchDataIfNotAlreadyPresent() {
        // A missing view model or list counts as empty and triggers a fetch. A kept, non-empty
        // list skips it, and the observer delivers the stored list instead.
        val isListFilled = viewModel?.articleChecknewsList?.value?.isNotEmpty() ?: false
        if (!isListFilled) {
            // The spinner is turned on before fetching so the observer treats the first result as
            // a replacement and turns the spinner off.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_checknews_list_fragment)!!.isRefreshing = true
            context?.let {
                viewModel?.fetchFirstPageForRubric(SmartAdsManager.shouldBeUsed(it))
            }
        }
    }

    private fun initListeners() {
        // A pull reloads both the recommendations and the article list. The layout sets
        // isRefreshing itself, which makes the observer clear the old rows when the new list
        // arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_checknews_list_fragment)!!.setOnRefreshListener {
            outbrainManagerViewModel.fetchRecommendations(
                isTablet(requireView().findViewById<SwipeRefreshLayout>(R.id.srl_checknews_list_fragment)!!.context),
                ListType.RUBRIC
            )
            viewModel?.refresh()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_list_checknews)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Passes the item count and the last visible position on every scroll, and the
                // view model decides from these whether to load another page.
                requireView().findViewById<RecyclerView>(R.id.rv_list_checknews)!!.layoutManager?.let { layoutManager ->
                    viewModel?.fetchNextPage(layoutManager.itemCount, (layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
                }
            }
        })
    }

    private fun initAdapter() {
        blockAdapter = BlockAdapter(this, outbrainManagerViewModel, screen = BookmarkScreen.LIST)

        context?.let { ctx ->
            requireView().findViewById<RecyclerView>(R.id.rv_list_checknews)!!.adapter = blockAdapter
            requireView().findViewById<RecyclerView>(R.id.rv_list_checknews)!!.layoutManager = PreCachingLayoutManager(
                ctx,
                2000
            )
            // Clicks are handled by the view model, which reports them through the redirect
            // LiveData observed in initRedirections.
            viewModel?.articleClickListener?.let { articleClickListener ->
                blockAdapter?.onArticleClickListener = articleClickListener
            }
        }
    }

    private fun observeData() {

        // Example: after a refresh returns 20 items, the spinner is cleared, the adapter is
        // emptied and the 20 items are added. A later page with the spinner off is appended. An
        // empty refresh result leaves the old rows in place.
        viewModel?.articleChecknewsList?.observe(viewLifecycleOwner) { list ->
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.srl_checknews_list_fragment)!!.isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_checknews_list_fragment)!!.isRefreshing = false
                if (list.isNotEmpty()) {
                    blockAdapter?.clearData()
                }
            }
            blockAdapter?.addData(list)
        }
    }

    private fun initRedirections() {
        // Observers are bound to viewLifecycleOwner, so each one is removed when the view is
        // destroyed and is not added twice after recreation.
        viewModel?.redirectUserToAnArticle?.observe(viewLifecycleOwner) { data ->
            context?.let {
                // A null article is ignored.
                data?.let { article -> ArticleActivity.launch(it, article.selectedArticleData, article.articleList) }
            }
        }
        // The emitted value is handed to launchStandardTab as-is.
        viewModel?.redirectUserToAWebView?.observe(viewLifecycleOwner) {
            context?.let { ctx -> launchStandardTab(ctx, it) }
        }
        // The two buttons open separate screens and do not go through the view model.
        requireView().findViewById<FloatingActionButton>(R.id.fab_checknews_notice)!!.setOnClickListener {
            context?.let { context -> CheckNewsNoticeActivity.launch(context) }
        }
        requireView().findViewById<FloatingActionButton>(R.id.fab_checknews_ask)!!.setOnClickListener {
            context?.let { context -> CheckNewsQuestionFlowActivity.launch(context) }
        }
    }

    /**
     * Scrolls smoothly back to the first item when the tab is tapped twice.
     */
    override fun onTabDoubleTap() {
        requireView().findViewById<RecyclerView>(R.id.rv_list_checknews)!!.smoothScrollToPosition(0)
    }

    companion object {
        fun newInstance() = ChecknewsListFragment()
    }
}
