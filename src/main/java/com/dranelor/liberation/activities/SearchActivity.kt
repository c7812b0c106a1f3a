/*
 * Search screen that takes keywords sent as search intents, asks SearchViewModel for paged results
 * and shows them in one reused list. onNewIntent resets the views and stores the keyword in
 * searchQuery, then performSearchRequest clears the adapter and requests the first page. Each page
 * the view model emits is appended by the searchResults observer, which also settles the progress
 * and not-found views and sends an analytics tag. Scrolling asks the view model whether to load
 * another page and, if it does, appends a loader row. searchView is assigned only in
 * onCreateOptionsMenu, so onNewIntent depends on the menu having been built.
 */
package com.dranelor.liberation.activities

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.models.SearchData
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.BaseAdapter
import com.dranelor.liberation.adapters.SearchAdapter
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.managers.PreCachingLayoutManager
import com.dranelor.liberation.viewmodels.SearchViewModel
import com.dranelor.liberation.viewmodels.factories.SearchViewModelFactory
import com.dranelor.liberation.views.menu.MenuDividerItemDecoration

class SearchActivity : BaseActivity() {

    /**
     * Built lazily with the custom factory; it is first read during onCreate, after the views have
     * been bound.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProvider(this, SearchViewModelFactory()).get(SearchViewModel::class.java)
    }

    override fun isAdsAuthorized(): Boolean = false

    companion object {
        /**
         * A null context returns silently; the intent carries no extras, so the screen opens empty
         * and waits for a submitted query.
         */
        fun launch(context: Context?) {
            context ?: return

            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var searchView: SearchView
    private lateinit var activitySearchToolbar: Toolbar
    private lateinit var tvCancelText: TextView
    private lateinit var activitySearchNotFound: View
    private lateinit var activitySearchNotFoundTitle: TextView
    private lateinit var activitySearchProgress: LinearLayout
    private lateinit var activitySearchRv: RecyclerView

    /**
     * Last submitted keyword, read by the not-found title and by the analytics tag for every page
     * that arrives.
     */
    private var searchQuery = ""

    /**
     * One adapter serves every search; performSearchRequest empties it before each new query.
     */
    private val blockAdapter = SearchAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        activitySearchToolbar = findViewById(R.id.activitySearchToolbar)!!
        tvCancelText = findViewById(R.id.tvCancelText)!!
        activitySearchNotFoundTitle = findViewById(R.id.activitySearchNotFoundTitle)!!
        activitySearchNotFound = findViewById(R.id.activitySearchNotFound)!!
        activitySearchProgress = findViewById(R.id.activitySearchProgress)!!
        activitySearchRv = findViewById(R.id.activitySearchRv)!!

        setSupportActionBar(activitySearchToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // The scroll listener reads the layout manager that initAdapter installs, which works
        // because the listener only fires once scrolling starts; the observers are registered
        // last, so emissions reach a list that is already set up.
        setupRecyclerView()
        initAdapter()
        initRedirections()
        observeSearchResults()

        tvCancelText.setOnClickListener { finish() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        setupSearchView(menu)
        return true
    }

    override fun isBatchMessagesAuthorized(): Boolean = false

    override fun onBackPressed() {
        supportFinishAfterTransition()
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents without a keyword or with an empty one are ignored and leave the current results
        // shown.
        if (intent?.action == Intent.ACTION_SEARCH) {
            val searchKeyword = intent.getStringExtra(SearchManager.QUERY)
            if (searchKeyword != null && searchKeyword.isNotEmpty()) {
                searchView.clearFocus()
                showProgressView(isVisible = true)
                showNotFoundView(isVisible = false)
                // Jumping back to the top stops the old scroll position from triggering next-page
                // loads against the new query.
                activitySearchRv.scrollToPosition(0)
                // Stored before the request so the observer and the not-found title use the
                // keyword that produced the results.
                searchQuery = searchKeyword
                performSearchRequest(searchKeyword)
            }
        }
    }

    private fun performSearchRequest(searchQuery: String) {
        // Emptying the adapter first brings itemCount to 0, so the observer's not-found check
        // applies to the first page of the new query.
        blockAdapter.clearData()
        dismissSnackBar()
        viewModel.fetchFirstPageForSearch(searchQuery)
    }

    private fun observeSearchResults() {
        viewModel.searchResults.observe(
            this,
            { articleList ->
                showProgressView(isVisible = false)

                // The not-found view appears only when the page is empty and the list holds
                // nothing. For example, an empty first page gives 0 and 0, so not-found is shown.
                // An empty later page after 20 items leaves the list visible. showNotFoundView
                // runs after showProgressView has made the list visible, and it hides the list
                // again.
                if (articleList.isEmpty() && blockAdapter.itemCount == 0) {
                    showNotFoundView(isVisible = true)
                }
                blockAdapter.addData(articleList)

                // Sent once per emitted page, so numberOfSearchResults is that page's size, not
                // the running total.
                ATManager.sendPageTag(
                    pageName = ATManager.PageName.SEARCH_RESULTS.value,
                    chapter1 = ATManager.Chapter1.MENU.value,
                    chapter2 = null,
                    pageTemplate = ATManager.PageTemplate.NAVIGATION,
                    sendDomain = false,
                    searchData = SearchData(
                        searchWords = searchQuery,
                        numberOfSearchResults = articleList.size
                    )
                )
            }
        )
    }

    private fun setupSearchView(menu: Menu) {
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        searchView = menu.findItem(R.id.search).actionView as SearchView

        searchView.apply {
            // Searchable info for this activity's own component makes submitted queries come back
            // to it through onNewIntent.
            setSearchableInfo(searchManager.getSearchableInfo(componentName))
            background = ContextCompat.getDrawable(this@SearchActivity, R.drawable.roundcorner)
            setIconifiedByDefault(false)
            // Removes the default width cap so the field can fill the toolbar.
            maxWidth = Integer.MAX_VALUE
            requestFocusFromTouch()
        }
    }

    private fun setupRecyclerView() {
        activitySearchRv.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = activitySearchRv.layoutManager
                    layoutManager?.apply {
                        // The view model decides from the item count and the last visible position
                        // whether to start loading; only a true result appends the loader row.
                        if (viewModel.fetchNextPage(

                                totalItemCount = itemCount,

                                lastVisibleItemPosition = (layoutManager as LinearLayoutManager)
                                        .findLastVisibleItemPosition()
                            )
                        ) {
                            blockAdapter.addEndOfPageLoader()
                        }
                    }
                }
            }
        )

        ContextCompat.getDrawable(this, R.drawable.menu_item_divider)?.let {
            val dividerItemDecoration = MenuDividerItemDecoration(drawable = it)
            activitySearchRv.addItemDecoration(dividerItemDecoration)
        }
    }

    private fun initAdapter() {
        PreCachingLayoutManager(
            context = this,
            // Extra space laid out ahead so that items are pre-cached while scrolling
            extraLayoutSpace = 2000
        ).apply {
            // With this flag, detached child views go back to the shared pool set just below, so
            // other lists that use that pool can reuse them.
            setRecycleChildrenOnDetach(true)
            activitySearchRv.layoutManager = this
        }
        activitySearchRv.setRecycledViewPool(BaseAdapter.recycledViewPoolVertical)

        // Lets the list skip a relayout of its own size whenever items are added or cleared.
        activitySearchRv.setHasFixedSize(true)
        activitySearchRv.adapter = blockAdapter
        blockAdapter.onArticleClickListener = viewModel.articleClickListener
    }

    private fun showNotFoundView(isVisible: Boolean) {
        if (isVisible) {
            // The title is formatted with the stored keyword, so searchQuery must be set before
            // this runs.
            activitySearchNotFoundTitle.text = getString(R.string.search_not_found_title, searchQuery)

            activitySearchNotFound.visibility = View.VISIBLE
            activitySearchProgress.visibility = View.GONE
            activitySearchRv.visibility = View.GONE
        } else
            activitySearchNotFound.visibility = View.GONE
    }

    /**
     * Progress and list are kept mutually exclusive: whenever one is shown, the other is hidden.
     */
    private fun showProgressView(isVisible: Boolean) {
        if (isVisible) {
            activitySearchProgress.visibility = View.VISIBLE
            activitySearchRv.visibility = View.GONE
        } else {
            activitySearchProgress.visibility = View.GONE
            activitySearchRv.visibility = View.VISIBLE
        }
    }

    private fun initRedirections() {
        viewModel.redirectUserToAnArticle.observe(
            this,
            { viewPagerData ->
                ArticleActivity.launch(
                    context = this,
                    articleInfo = viewPagerData.selectedArticleData,
                    articleList = viewPagerData.articleList
                )
            }
        )

        viewModel.redirectUserToAWebView.observe(
            this,
            { url ->
                ArticleActivity.launchWebView(context = this, urlArticle = url)
            }
        )

        viewModel.internetErrorCodeArticle.observe(
            this,
            {
                // On a network failure the spinner is hidden and a snackbar is shown; the next
                // performSearchRequest dismisses it.
                showProgressView(isVisible = false)
                displaySnackBar(R.string.noInternet, 0)
            }
        )
    }
}
