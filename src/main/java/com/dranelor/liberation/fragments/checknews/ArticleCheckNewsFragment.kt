/*
 * Shows a check-news article as a RecyclerView of content blocks, fed by the inherited article
 * view model. onViewCreated first wires the back, share, notice, question and favorite controls,
 * then sets up the adapter and recycler, attaches a scroll listener, and finally observes the
 * article content. Each content emission may build an Outbrain feed at the index of its Outbrain
 * block, loads the blocks into the adapter, and stores the block count that the scroll listener
 * passes on for banner handling. Subscription clicks from the adapter go through
 * BillingFlowViewModel, whose result either shows a snackbar or opens browser login.
 */
package com.dranelor.liberation.fragments.checknews

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.ArticleTagsInfos
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.CheckNewsNoticeActivity
import com.dranelor.liberation.activities.CheckNewsQuestionFlowActivity
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.callbacks.ArticleActivityWebViewInterface
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.fragments.BaseArticleFragment
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.managers.BannerManager
import com.dranelor.liberation.managers.PreCachingLayoutManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.ArticleSharedData
import com.dranelor.liberation.parser.view.block.ArticleViewBlock
import com.dranelor.liberation.parser.view.block.ArticleViewSubscriptionBlock
import com.dranelor.liberation.sdk.outbrain.OutbrainArticleManager
import com.dranelor.liberation.tools.UITools
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.viewmodels.AccountFlowFrom
import com.dranelor.liberation.viewmodels.BillResponse
import com.dranelor.liberation.viewmodels.BillingFlowViewModel
import com.dranelor.liberation.views.OnClickFlowAccountListener
import com.dranelor.liberation.views.favorite.FavoriteButtonView

class ArticleCheckNewsFragment : BaseArticleFragment() {
    /**
     * Scoped to this fragment through viewModels(), so it is kept across configuration changes for
     * as long as the fragment lives.
     */
    private val billingFlowViewModel: BillingFlowViewModel by viewModels()

    /*----------------------------------------------------------------------------*/
    /* Outbrain */
    /*----------------------------------------------------------------------------*/

    private var outbrainArticleManager: OutbrainArticleManager? = null

    // ---------------------
    // Lifecycle
    // ---------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.article_checknews_fragment, container, false)
    }

    override fun isCheckNewsFragments(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These helpers all look views up through requireView(), so they must run here, after
        // super and once the view exists.
        bindBackButton()
        setHeaderButtonListener()
        initAdapter()
        calculateScrollProgression()

        articleViewModel.observeContentArticle().observe(viewLifecycleOwner, { article ->
            // Index of the Outbrain block in the content, -1 when there is none
            val positionOutbrain = article.content.indexOfFirst { element ->
                (element is ArticleViewBlock && element.type == ArticleViewBlock.Type.OUTBRAIN)
            }
            // For example, an Outbrain block at index 4 builds the manager with position 4, and
            // this happens before the blocks reach the adapter.
            if (positionOutbrain != -1) {
                initializeOutbrain(positionOutbrain, article.url)
            }

            articleAdapter.addInitialData(article.content)
            // The whole list is redrawn because the adapter gets the full content at once.
            articleAdapter.notifyDataSetChanged()

            // Kept so the scroll listener can pass it, with the last visible position, to
            // handleBannerVisibility.
            articleContentSize = article.content.size
            val hasSubscriptionBlock = article.content.any { it is ArticleViewSubscriptionBlock }
            // Articles carrying a subscription block are not counted; every other article
            // increments the banner count with the current premium flag.
            if (!hasSubscriptionBlock) {
                BannerManager.incrementArticleCount(ProfileManager.isPremium)
            }

            (requireActivity() as ArticleActivityWebViewInterface).onHideProgressBar()
        })
    }

    companion object {
        /**
         * The tag infos are put in the arguments bundle under "article_tag_infos", which survives
         * fragment recreation.
         */
        fun newInstance(articleTagsInfos: ArticleTagsInfos): ArticleCheckNewsFragment {
            return ArticleCheckNewsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("article_tag_infos", articleTagsInfos)
                }
            }
        }
    }

    private fun calculateScrollProgression() {
        requireView().findViewById<RecyclerView>(R.id.article_recyclerview)!!.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                // Idle clears both scroll flags; dragging or settling sets them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    articleAdapter.uiScrollListener.value = false
                    articleAdapter.isScrolling = false
                } else {
                    articleAdapter.uiScrollListener.value = true
                    articleAdapter.isScrolling = true
                }

                // Read on each scroll state change rather than on every scrolled pixel, so banner
                // visibility updates when scrolling starts or stops.
                val lastVisibleItemPosition: Int = (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Skipped when fetchArticleViewModel is null.
                fetchArticleViewModel?.handleBannerVisibility(articleContentSize, lastVisibleItemPosition)
            }
        })
    }

    // ---------------------------------------------------------------------------------------------
    // BaseArticleFragment
    // ---------------------------------------------------------------------------------------------

    override fun onResume() {
        super.onResume()

        // A screen hit is sent on every resume, but only once tag infos are available.
        articleTagsInfo?.let {
            ATManager.sendScreenForArticle(ATManager.Screen.ARTICLES, it)
        }
    }

    private fun setupFavoriteButton() {
        // All four channels are zero, so the tint is fully transparent.
        val favoriteEmptyColor = Color.argb(0, 0, 0, 0)
        requireView().findViewById<FavoriteButtonView>(R.id.btn_fav)!!
            .setTint(favoriteEmptyColor)

        // Without tag infos the button gets the tint but is never initialised.
        articleTagsInfo?.let {
            requireView().findViewById<FavoriteButtonView>(R.id.btn_fav)!!
                .init(
                    Pair(it.articleId, it.articleIdOldApi), it.articleTitle, viewLifecycleOwner, ATManager.Screen.ARTICLES
                )
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Listener management
    // ---------------------------------------------------------------------------------------------

    private fun bindBackButton() {
        requireView().findViewById<ImageView>(R.id.iv_back_checknews)!!.setVisible()
        requireView().findViewById<ImageView>(R.id.iv_back_checknews)!!.setOnClickListener {
            // Back navigation is handed to the host activity; nothing happens if the fragment is
            // detached.
            activity?.onBackPressed()
        }
    }

    private fun setHeaderButtonListener() {
        // With no context, none of the header listeners, including the favorite button, are set.
        context?.let { context ->
            requireView().findViewById<FloatingActionButton>(R.id.fab_checknews_notice)!!.setOnClickListener {
                CheckNewsNoticeActivity.launch(context)
            }
            requireView().findViewById<FloatingActionButton>(R.id.fab_checknews_ask)!!.setOnClickListener {
                CheckNewsQuestionFlowActivity.launch(context)
            }
            requireView().findViewById<ImageView>(R.id.iv_share_checknews)!!.setVisible()
            requireView().findViewById<ImageView>(R.id.iv_share_checknews)!!.setOnClickListener {
                val articleSharedData: ArticleSharedData? = Utils.getArticleSharedDataForId(fetchArticleViewModel?.parsedArticle)
                // Sharing needs title, subtitle and url all non-null; otherwise the tap does
                // nothing and no event is sent.
                if (articleSharedData?.title != null && articleSharedData.subtitle != null && articleSharedData.url != null) {
                    Utils.share(context, articleSharedData, false)
                    // The share event is sent with the article title once the share has been
                    // started.
                    BatchManager.sendEvent(BatchManager.BatchEvent.SHARED_ARTICLE, articleSharedData.title)
                }
            }


            setupFavoriteButton()
        }
    }

    /*----------------------------------------------------------------------------*/
    /* Outbrain */
    /*----------------------------------------------------------------------------*/

    private fun initializeOutbrain(positionOutbrain: Int, url: String?) {
        context?.let {

            // Built with the recycler view, the Outbrain block index and the article url, which
            // may be null.
            outbrainArticleManager = OutbrainArticleManager(
                requireView().findViewById(R.id.article_recyclerview)!!,
                positionOutbrain,
                url
            )

            articleAdapter.setOBSmartFeed(outbrainArticleManager)
        }
    }

    /*----------------------------------------------------------------------------*/
    /* Adapter */
    /*----------------------------------------------------------------------------*/

    private fun initAdapter() {
        // Set before the adapter is attached, since RecyclerView rejects a stable-id change once
        // the adapter has observers.
        articleAdapter.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.article_recyclerview)!!.apply {
            // Given three screen heights, for example 6000 px on a 2000 px screen.
            layoutManager = PreCachingLayoutManager(requireContext(), UITools.getScreenHeight(requireContext()) * 3)
            // Up to 15 text holders are pooled for reuse by the many text blocks.
            recycledViewPool.setMaxRecycledViews(ArticleAdapter.TypeViewHolder.TYPE_TEXT.ordinal, 15)
            // A limit of 0 means Twitter holders are never pooled, so each Twitter item gets a
            // fresh holder.
            recycledViewPool.setMaxRecycledViews(ArticleAdapter.TypeViewHolder.TYPE_TWITTER.ordinal, 0)
            adapter = articleAdapter
        }

        articleAdapter.setOnArticleClickListener(fetchArticleViewModel?.articleClickListener)
        articleAdapter.setPhotoLibeOnClickListener(articleImageOnClickListener)
        articleAdapter.setOnClickFlowAccountListener(object : OnClickFlowAccountListener {
            override fun onClick(offerType: SubscribeOfferType, param: Any?) {
                // The observer is registered before launch so this launch's result reaches it
                // while the view is alive.
                billingFlowViewModel.billResponse.observe(
                    viewLifecycleOwner, object : Observer<BillResponse?> {
                        override fun onChanged(response: BillResponse?) {
                            // A failure shows its message; a success while not connected starts
                            // browser login marked as after-subscription; a connected success does
                            // nothing here.
                            if (response is BillResponse.BillFailed) {
                                (requireActivity() as ArticleActivity).displaySnackBar(response.message, 0)
                            } else if (response is BillResponse.BillSucceed && !response.isConnected) {
                                profileViewModel.loginWithBrowser(requireContext(), true, AccountFlowFrom.AFTER_SUBSCRIPTION)
                            }
                        }
                    }
                )

                billingFlowViewModel.launch(
                    activity = activity,
                    subscription = FirebaseRC.inAppConfig.fetchIAPSubscription(offerType),
                    articleTitle = articleTagsInfo?.articleTitle,
                    articleIsPremium = articleTagsInfo?.articleIsPremium.toString()
                )
            }

            override fun onLogin() {
                // A plain login, without the after-subscription flags used on billing success.
                profileViewModel.loginWithBrowser(requireContext())
            }
        })
    }
}
