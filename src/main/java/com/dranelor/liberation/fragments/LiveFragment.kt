/*
 * Shows a live news feed in a RecyclerView that is fed by LiveViewModel LiveData and refreshed on
 * demand. onViewCreated binds the views and builds the adapter. It then calls initObservers, which
 * starts the first fetch, and then initUI, which wires the swipe refresh, the scroll pagination
 * and the adapter. A load can come from a swipe, the reload button, the fragment being unhidden or
 * the error reload callback. The observers put the loaders back when data or a fatal error
 * arrives. Page tags go to ATManager on resume (once the fragment has been shown) and each time it
 * is unhidden.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.adapters.LiveAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.viewmodels.LiveViewModel
import com.dranelor.liberation.viewmodels.RequestType
import com.dranelor.liberation.viewmodels.response.ViewModelError
import org.koin.androidx.viewmodel.ext.android.viewModel

class LiveFragment : BaseFragment(), OnTabDoubleTapListener {
    private val viewModel by viewModel<LiveViewModel>()
    private val articleViewModel by viewModel<ArticleViewModel>()
    private val audioPlayerViewModel by viewModel<AudioPlayerViewModel>()
    private var liveAdapter: LiveAdapter? = null
    /**
     * Starts false and is changed only in onHiddenChanged, so onResume sends no page tag until the
     * fragment has been shown through hide/show at least once.
     */
    private var isFragmentVisible = false

    private lateinit var rvLive: RecyclerView
    private lateinit var btnReloadLive: AppCompatImageButton
    private lateinit var progressBarLive: ProgressBar
    private lateinit var srLiveRefresh: SwipeRefreshLayout
    private lateinit var ivIcLive: ImageView
    private lateinit var vInProgress: View
    private lateinit var ivIcLiveInProgress: ImageView
    private lateinit var tvInProgressTitle: TextView
    private lateinit var tvInProgressText: TextView
    private lateinit var btnInProgressClose: ImageView

    /**
     * The button swap happens only when the latest error is fatal, but reloadData runs in every
     * case.
     */
    override val reloadDataCallback = View.OnClickListener {
        if (viewModel.internetErrorCodeArticle.value is ViewModelError.FatalError) {
            btnReloadLive.setInvisible()
            progressBarLive.setVisible()
        }
        viewModel.reloadData()
    }

    override fun canDisplayNetworkLoadingDataFailed(): Boolean {
        // True only when nothing is loading (the progress bar is invisible) and the article list
        // is null or empty.
        if (progressBarLive.visibility == View.INVISIBLE && viewModel.articles.value.isNullOrEmpty()) {
            return true
        }

        return false
    }

    /**
     * Runs on every scroll callback, even small ones, and leaves the decision to load more to the
     * view model. For example, with 20 items and item 19 last visible, it passes (20, 19).
     */
    private val paginationScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager

            if (layoutManager != null) {
                val totalItemCount = layoutManager.itemCount
                // The cast relies on the LinearLayoutManager set in initUI; another layout manager
                // type would throw here.
                val lastVisibleItemPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                liveAdapter?.addEndOfPageLoader()
                viewModel.onEndOfPageReached(totalItemCount, lastVisibleItemPosition)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_live, container, false)
    }

    /**
     * The views must be bound and the adapter built before initObservers, because that method
     * calls fetchLiveNews and registers observers that touch these views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keep the content below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, compat ->
            val insets = compat.getInsets(WindowInsetsCompat.Type.statusBars())
            // Only the top padding is replaced with the status-bar inset, and the insets are
            // returned unconsumed so child views still receive them.
            v.setPadding(v.paddingLeft, insets.top, v.paddingRight, v.paddingBottom)
            compat
        }
        // The !! makes a layout missing any of these IDs fail at once, rather than on first use.
        rvLive = view.findViewById(R.id.rvLive)!!
        btnReloadLive = view.findViewById(R.id.btnReloadLive)!!
        progressBarLive = view.findViewById(R.id.progressBarLive)!!
        srLiveRefresh = view.findViewById(R.id.srLiveRefresh)!!
        ivIcLive = view.findViewById(R.id.ivIcLive)!!
        vInProgress = view.findViewById(R.id.vInProgress)!!
        ivIcLiveInProgress = view.findViewById(R.id.ivIcLiveInProgress)!!
        tvInProgressTitle = view.findViewById(R.id.tvInProgressTitle)!!
        tvInProgressText = view.findViewById(R.id.tvInProgressText)!!
        btnInProgressClose = view.findViewById(R.id.btnInProgressClose)!!
        liveAdapter = LiveAdapter(viewLifecycleOwner, audioPlayerViewModel, articleViewModel)

        initObservers()
        initUI()
    }

    override fun onResume() {
        super.onResume()
        if (isFragmentVisible) {
            ATManager.sendPageTag(
                ATManager.PageName.LIVE.value,
                chapter1 = null,
                chapter2 = null,
                pageTemplate = ATManager.PageTemplate.RUBRIC
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The visibility flag is updated before the tag and the fetch, so a later onResume sees
        // the current state.
        isFragmentVisible = !hidden
        if (!hidden) {
            ATManager.sendPageTag(
                ATManager.PageName.LIVE.value,
                chapter1 = null,
                chapter2 = null,
                pageTemplate = ATManager.PageTemplate.RUBRIC
            )
            fetchLiveNews()
        }
    }

    private fun initObservers() {
        // Observe network error messages
        viewModel.internetErrorCodeArticle.observe(viewLifecycleOwner, Observer {
            when (it) {
                is ViewModelError.FatalError -> {
                    // A fatal error stops every loader and offers the reload button. A non-fatal
                    // error only shows the snackbar and leaves the loaders as they are.
                    progressBarLive.setInvisible()
                    btnReloadLive.setVisible()
                    displaySnackBarForInternetError()
                    srLiveRefresh.isRefreshing = false
                }
                is ViewModelError.NonFatalError -> {
                    displaySnackBarForInternetError()
                }
                else -> dismissSnackBar()
            }
        })

        viewModel.redirectUserToAWebView.observe(viewLifecycleOwner, Observer { url ->
            ArticleActivity.launchWebView(requireContext(), url)
        })

        viewModel.redirectUserToAnArticle.observe(viewLifecycleOwner, Observer { viewPagerData ->
            ArticleActivity.launch(requireContext(), viewPagerData.selectedArticleData, viewPagerData.articleList)
        })

        // Paginated pages are appended to the adapter, while the articles observer below replaces
        // the whole list.
        viewModel.liveNewsPagination.observe(viewLifecycleOwner, Observer { newsList ->
            liveAdapter?.addData(newsList)
        })

        viewModel.observeHasBeeReadArticlesId().observe(viewLifecycleOwner, Observer { tempArticleIds ->
            viewModel.listArticleIds = tempArticleIds
            // Each emission of read IDs registers the articles observer again. Removing the old
            // one first stops observers from piling up. The new observer is handed the current
            // value, so the list is marked again with the fresh IDs.
            viewModel.articles.removeObservers(viewLifecycleOwner)
            viewModel.articles.observe(viewLifecycleOwner, Observer { liveNewsList: List<Block> ->
                srLiveRefresh.isRefreshing = false
                progressBarLive.setInvisible()
                btnReloadLive.setVisible()
                // An empty list still clears the loaders but leaves the adapter's current contents
                // in place.
                if (liveNewsList.isNotEmpty()) {
                    liveNewsList.forEach {
                        (it as Block.LiveView).live.hasBeenRead = tempArticleIds.contains(it.live.id)
                    }

                    liveAdapter?.refreshData(liveNewsList)
                }
            })
        })

        // This is the initial load. Unhiding the fragment fetches again through onHiddenChanged.
        fetchLiveNews()
    }

    private fun fetchLiveNews() {
        // Both the swipe indicator and the progress bar stay on until the articles observer or a
        // fatal error clears them.
        srLiveRefresh.isRefreshing = true
        btnReloadLive.setInvisible()
        progressBarLive.setVisible()
        viewModel.fetchData(RequestType.REFRESH)
    }

    private fun initUI() {

        srLiveRefresh.setOnRefreshListener { fetchLiveNews() }

        ivIcLive.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_round))
        // The in-progress banner starts hidden.
        showLiveInProgress(null)

        rvLive.layoutManager = LinearLayoutManager(requireContext())
        // The adapter is attached after the layout manager and the scroll listener are set.
        liveAdapter?.let {
            it.setHomeOnClickListener(viewModel.articleClickListener)
        }
        rvLive.addOnScrollListener(paginationScrollListener)
        rvLive.adapter = liveAdapter
    }

    private fun showLiveInProgress(liveText: String?) {
        // Each call sets the reload button's click listener again, replacing any listener set
        // earlier on it.
        btnReloadLive.setOnClickListener { fetchLiveNews() }

        if (liveText != null) {
            vInProgress.setVisible()
            ivIcLiveInProgress.setVisible()
            tvInProgressTitle.setVisible()
            tvInProgressText.text = liveText
            // A TextView needs to be selected for a marquee ellipsize to scroll, so selecting it
            // lets long banner text move.
            tvInProgressText.isSelected = true
            tvInProgressText.setVisible()
            // The close button calls this method with null, which hides every part of the banner
            // again.
            btnInProgressClose.setOnClickListener { showLiveInProgress(null) }
            btnInProgressClose.setVisible()
        } else {
            // GONE rather than INVISIBLE, so the hidden banner takes up no layout space.
            vInProgress.setGone()
            ivIcLiveInProgress.setGone()
            tvInProgressTitle.setGone()
            tvInProgressText.setGone()
            btnInProgressClose.setGone()
        }
    }

    override fun onTabDoubleTap() {
        // This needs rvLive, so it only works after onViewCreated has run.
        rvLive.smoothScrollToPosition(0)
    }

    companion object {
        /**
         * Takes no arguments and sets no bundle; all data comes from the view models.
         */
        fun newInstance(): LiveFragment {
            return LiveFragment()
        }
    }
}
