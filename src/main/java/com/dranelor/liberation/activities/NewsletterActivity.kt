/*
 * Shows the issues of one newsletter in a scrollable list, opened with a details URL, a title and
 * a subscription flag that `launch` packs into the intent. `onCreate` reads those extras, builds
 * the adapter and layout manager, then binds a ViewModel keyed by the URL and asks it to fetch the
 * issues. Results arrive through `observer`, which fills the adapter or shows an error toast and
 * stops the refresh spinner. Pull-to-refresh repeats the same fetch, and tapping an issue sends an
 * analytics page tag before opening the issue's URL in `ArticleActivity`.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.NewsletterDetailsAdapter
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.managers.PreCachingLayoutManager
import com.dranelor.liberation.models.NewsletterDetails
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.retrofit.RetrofitServiceForDownload
import com.dranelor.liberation.tools.UITools
import com.dranelor.liberation.viewmodels.NewsletterDetailsViewModel
import com.dranelor.liberation.viewmodels.factories.NewsletterDetailsViewModelFactory

/**
 * Activité qui affiche liste des différents numéros
 */
class NewsletterActivity : BaseActivity() {

    private lateinit var viewModel: NewsletterDetailsViewModel
    private lateinit var newsLetterDetailsAdapter: NewsletterDetailsAdapter
    private lateinit var ivNewsletterActionbarBack: ImageView
    private lateinit var rvNewsletterDetailList: RecyclerView
    private lateinit var srlNewsletterDetailsActivity: SwipeRefreshLayout
    private var newsletterDetailsUrl: String? = null
    private var newsletterTitle: String? = null

    companion object {
        private const val ARG_SUBSCRIBED_NEWSLETTER = "subscribedNewsletter"
        private const val ARG_OPENING_NEWSLETTER = "openingNewsletter"
        private const val ARG_TITLE_NEWSLETTER = "titleNewsletter"

        /**
         * The extra keys are private constants, so this method is the only way shown to build an
         * intent that `onCreate` can read back.
         */
        fun launch(
            context: Context,
            newsletterTitle: String,
            newsletterDetailsUrl: String,
            isNewsletterSubscribed: Boolean
        ) {
            val intent = Intent(context, NewsletterActivity::class.java)
            intent.putExtra(ARG_OPENING_NEWSLETTER, newsletterDetailsUrl)
            intent.putExtra(ARG_SUBSCRIBED_NEWSLETTER, isNewsletterSubscribed)
            intent.putExtra(ARG_TITLE_NEWSLETTER, newsletterTitle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_newsletter)

        //to initializeAndConfigureToolbar
        ivNewsletterActionbarBack = findViewById(R.id.ivNewsletterActionbarBack)!!
        // The `!!` makes a layout missing one of these ids fail here, at creation, instead of
        // later when the view is first used.
        rvNewsletterDetailList = findViewById(R.id.rvNewsletterDetailList)!!
        srlNewsletterDetailsActivity = findViewById(R.id.srlNewsletterDetailsActivity)!!

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        //retrieve newsletter 's url sent by the calling activity(recyclerview)
        newsletterDetailsUrl = intent?.extras?.getString(ARG_OPENING_NEWSLETTER)
        newsletterTitle = intent?.extras?.getString(ARG_TITLE_NEWSLETTER)
        //to retrieve newsletter 's subscription boolean sent by the calling activity(recyclerview)
        val isSubscribed = intent?.extras?.getBoolean(ARG_SUBSCRIBED_NEWSLETTER) ?: false

        //Affiche une liste de numéros
        newsLetterDetailsAdapter =
            NewsletterDetailsAdapter(isSubscribed, newsletterDetailsOnClickListener = onNewsletterDetailsClickListener)
        newsLetterDetailsAdapter.setHasStableIds(true)
        // This lets up to 10 detached views of this item type be kept for reuse, so they need not
        // be re-inflated while scrolling.
        rvNewsletterDetailList.recycledViewPool.setMaxRecycledViews(TypeViewHolder.TYPE_ARTICLE_CONDENSATE.ordinal, 10)
        rvNewsletterDetailList.adapter = newsLetterDetailsAdapter

        //to configure recyclerView to lazyload
        rvNewsletterDetailList.layoutManager =
            PreCachingLayoutManager(this, UITools.getScreenHeight(this) * 3).apply {
                // The layout manager is given three times the screen height to lay out ahead of
                // the visible area.
                recycleChildrenOnDetach = true
            }

        // The ViewModel is bound before the first fetch because `fetchNewsletterDetails` reads the
        // lateinit `viewModel`. On the null branch neither the fetch nor the refresh listener is
        // set up, so only the toast appears.
        if (newsletterDetailsUrl != null) {
            //Initializing and observing viewModel
            initAndObserveViewModel(newsletterDetailsUrl!!)

            //Retrieving newsletter list
            fetchNewsletterDetails(newsletterDetailsUrl!!)

            //to show loader during newsletter installation and also to relaunch service to download newsletter on swipe refresh
            initSwipeToRefresh(newsletterDetailsUrl!!)
        } else {
            handleError()
        }
        addClickListener()
    }

    override fun onResume() {
        super.onResume()
        // If the title extra was missing, the page is tagged with an empty string.
        ATManager.sendPageTag(
            newsletterTitle ?: "",
            ATManager.Chapter1.MY_LIBE.value,
            ATManager.Chapter2.NEWSLETTER,
            ATManager.PageTemplate.NAVIGATION
        )
    }

    /**
     * Observer newsletterdetails LiveData and post it in the recyclerview
     */
    private val observer = Observer<List<NewsletterDetails>> { newsletterDetailsList ->

        //set srlNewsletterDetailsActivity false when data is received and adapter is populated
        srlNewsletterDetailsActivity.isRefreshing = false

        // On an empty list the adapter keeps whatever it showed before and only the toast appears.
        // The spinner has already been stopped on the line above in both cases.
        if (newsletterDetailsList.isEmpty()) {
            handleError()
        } else {
            newsLetterDetailsAdapter.setData(newsletterDetailsList)
        }
    }

    /**
     * Initializing and observing viewModel
     */
    private fun initAndObserveViewModel(newsletterDetailsUrl: String) {
        // Using the URL as the ViewModelProvider key gives each URL its own ViewModel instance in
        // this activity's store, so the same URL reuses the same instance.
        viewModel = ViewModelProvider(this, NewsletterDetailsViewModelFactory()).get(
            newsletterDetailsUrl,
            NewsletterDetailsViewModel::class.java
        )
        viewModel.newsletterDetails
            .observe(this, observer)
    }

    /**
     * to show loader during newsletter installation and also to relaunch service to download newsletter on swipe refresh
     */
    private fun initSwipeToRefresh(newsletterDetailsUrl: String) {
        srlNewsletterDetailsActivity.setProgressBackgroundColorSchemeColor(
            resources.getColor(
                R.color.colorPrimary
            )
        )
        srlNewsletterDetailsActivity.setColorSchemeColors(resources.getColor(R.color.colorAccentOrange))
        // The spinner is already showing when this runs, and `fetchNewsletterDetails` sets it
        // again. It is cleared only when `observer` receives a list.
        srlNewsletterDetailsActivity.setOnRefreshListener {
            srlNewsletterDetailsActivity.isRefreshing = true
            fetchNewsletterDetails(newsletterDetailsUrl)
        }
    }

    /**
     * fetch newsletter details to display
     */
    private fun fetchNewsletterDetails(newsletterDetailsUrl: String) {
        srlNewsletterDetailsActivity.isRefreshing = true
        // The result is not returned here. It arrives later through `viewModel.newsletterDetails`
        // and the observer registered in `initAndObserveViewModel`.
        viewModel.getNewsletterDetails(newsletterDetailsUrl, RetrofitServiceForDownload)
    }

    /**
     * Display error message
     */
    private fun handleError() {
        Toast.makeText(
            this,
            this.resources.getString(R.string.unable_to_retrieve_details_of_your_publication),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * This is a property, so it is created when the activity is constructed, before `onCreate`
     * passes it to the adapter.
     */
    private val onNewsletterDetailsClickListener = object : NewsletterDetailsOnClickListener {
        override fun onClick(newsletterDetails: NewsletterDetails) {
            // The tag joins title and delivery date with an underscore, so a title "A" and a date
            // "B" give "A_B". A null part would be written as "null" by Kotlin string
            // concatenation.
            val pageTagTitle = newsletterDetails.title + "_" + newsletterDetails.deliveredAt
            ATManager.sendPageTag(
                pageTagTitle,
                ATManager.Chapter1.MY_LIBE.value,
                ATManager.Chapter2.NEWSLETTER,
                ATManager.PageTemplate.NAVIGATION
            )
            ArticleActivity.launchWebView(this@NewsletterActivity, newsletterDetails.url)
        }
    }

    /**
     * add click listener to view
     */
    private fun addClickListener() {
        ivNewsletterActionbarBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The adapter receives this callback so that an item tap calls `onClick` with that item's
     * data.
     */
    interface NewsletterDetailsOnClickListener {
        fun onClick(newsletterDetails: NewsletterDetails)
    }
}
