/*
 * Shows one article page. The fragment reads the ArticleViewData from its arguments, asks
 * ArticleViewModel to fetch the article, and renders each result through observers into a
 * RecyclerView that chains ArticleAdapter (article body) and BlockAdapter (related blocks) in one
 * ConcatAdapter. A fetch result leads to the native view, to a web-view redirect through
 * ArticleActivityViewModel, or to a fetch error; a valid article sets the header image, refresh
 * button, bottom-bar data and body, and read counting and page tracking follow. Scroll listeners
 * drive a reading progress bar, a fading live-entry time label and a sticky image overlay pinned
 * under the status and action bars. The selected flag, set by onFragmentSelected and cleared in
 * onPause, gates tracking, bottom-bar data and redirects so that only the visible pager page
 * reports. A change of premium status can replace the fragment with a fresh instance for the same
 * article.
 */
package com.dranelor.liberation.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.AdjustManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.adapters.BlockAdapter
import com.dranelor.liberation.adapters.viewholders.article.ImageOnClickListener
import com.dranelor.liberation.adapters.viewholders.article.ImageScreen
import com.dranelor.liberation.adapters.viewholders.article.LiveBlockViewHolder
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.logger.MyLoggerInterface
import com.dranelor.liberation.managers.ArticleManager
import com.dranelor.liberation.managers.BannerManager
import com.dranelor.liberation.managers.CustomStickyImageLayoutManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.ArticleViewData
import com.dranelor.liberation.models.ArticleViewModelResponse
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.models.viewmodel.LoginParams
import com.dranelor.liberation.models.viewmodel.SelectedArticleData
import com.dranelor.liberation.parser.view.block.ArticleViewBlock
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.parser.view.block.ArticleViewSubscriptionBlock
import com.dranelor.liberation.parser.view.html.ArticleViewImage
import com.dranelor.liberation.sdk.outbrain.OutbrainArticleManager
import com.dranelor.liberation.tools.UITools
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.viewmodels.AccountFlowFrom
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.viewmodels.BillingFlowViewModel
import com.dranelor.liberation.views.OnClickFlowAccountListener
import com.dranelor.liberation.views.favorite.BookmarkScreen
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent

/**
 * Bundle key for the ArticleViewData; the companion declares a private constant with the same
 * value, so either name reads the same entry.
 */
const val ARG_ARTICLE_ID = "article_id"

class ArticleFragment : BaseFragment(), FragmentBottomBarInterface, AndroidScopeComponent {
    /**
     * Koin scope bound to this fragment; onViewCreated asks it for a shared RecycledViewPool.
     */
    override val scope : Scope by fragmentScope()

    /**
     * Resolved from the global Koin container on first use, so onCreate can already log with it.
     */
    private val logger : MyLoggerInterface by lazy { KoinJavaComponent.get(MyLoggerInterface::class.java) }

    private lateinit var appBarLayout: AppBarLayout
    /**
     * Stays -1 in this class, which makes updateDateAndSubscriptionVisibility skip its "first
     * visible past this position" test.
     */
    private var firstLiveItemPosition: Int = -1
    /**
     * Last time string written to tvDate, so the label is only rewritten when a different live
     * entry comes into view.
     */
    private var lastDisplayedTime: String? = null
    /**
     * True while the list is dragging or settling; the date label and the premium-status observer
     * in showArticle both read it.
     */
    private var isScrolling = false

    private lateinit var articleViewHeaderImage: AppCompatImageView
    private lateinit var articleLiveImageCredit: AppCompatTextView

    private lateinit var tvDate: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var articleProgressBar: ProgressBar

    private lateinit var articleRecyclerview: RecyclerView

    internal val articleActivityViewModel: ArticleActivityViewModel by activityViewModel()
    internal val articleViewModel: ArticleViewModel by viewModel()

    private val billingFlowViewModel: BillingFlowViewModel by viewModel()
    private val playerViewModel by activityViewModels<AudioPlayerViewModel>()

    private lateinit var collapsingToolbarLayout: CollapsingToolbarLayout

    /**
     * Last ValidArticle received; onArticleIsVisible does nothing while it is null.
     */
    private var article: ParsedArticle? = null

    /**
     * Set once the body content has been handed to the adapter; onFragmentSelected uses it to tell
     * the activity whether this page is still fetching.
     */
    private var articleDataLoaded = false
    /**
     * Set right after showArticle for a valid article; a premium article only reports
     * articleHasBeenLoaded once this is true.
     */
    private var articleContentLoaded = false

    // Outbrain SmartFeed manager
    private var outbrainArticleManager: OutbrainArticleManager? = null

    /**
     * Restored in onCreate from the arguments, or from the saved state when there are no
     * arguments.
     */
    private var articleInfo : ArticleViewData? = null
    /**
     * Snapshot of the global ArticleManager.token taken in onCreate, because the valid-article
     * observer clears the global token before showArticle's later emissions use it.
     */
    private var articleToken : String? = null

    internal var userIsNotPremium : Boolean? = null

    private lateinit var fabRefresh : FloatingActionButton

    private lateinit var stickyArticleImageView: ImageView
    private lateinit var stickyArticleImageCredit: TextView
    private lateinit var stickyArticleImageContainer: FrameLayout
    /**
     * Adapter position of the image chosen as sticky by the last scroll, -1 before any; the search
     * for the next image starts just after it.
     */
    private var currentStickyImagePosition = -1
    /**
     * Screen Y where the sticky image's top should rest, computed in onViewCreated as status bar
     * plus action bar height.
     */
    private var targetStickyTopYPx: Int = 0

    /**
     * Whether this page is the one shown in the pager; tracking, redirects and bottom-bar updates
     * are skipped while it is false.
     */
    private var isFragmentSelected = false

    /**
     * Filled after the first layout pass and only written to a debug log here.
     */
    private var appBarCollapsedHeight: Int = 0

    companion object {
        private const val ARG_ARTICLE_ID = "article_id"

        /**
         * The ArticleViewData travels as a Parcelable under the article key; onCreate reads it
         * back and starts the fetch from it.
         */
        fun newInstance(article: ArticleViewData): ArticleFragment {
            val fragment = ArticleFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_ARTICLE_ID, article)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built lazily on first access, in onCreateView, so the premium flag is read once from
     * articleInfo at that time and the adapter holds the view lifecycle owner current then.
     */
    private val articleAdapter by lazy {
        ArticleAdapter(
            isArticlePremium = articleInfo?.articleIsPremium ?: false,
            lifecycleOwner = viewLifecycleOwner,
            screen = BookmarkScreen.ARTICLE,
            articleFragment = this
        )
    }

    /**
     * First built in onViewCreated when the ConcatAdapter is assembled; it shares the article view
     * model so block clicks go through blockClickListener.
     */
    internal val blockAdapter by lazy {
        BlockAdapter(
            viewLifecycleOwner,
            audioPlayerViewModel = playerViewModel,
            articleViewModel = articleViewModel,
            screen = BookmarkScreen.ARTICLE,
        )
    }

    /**
     * Kept as a field so the display-mode observer can detach and reattach the same adapter chain.
     */
    private lateinit var concatAdapter: ConcatAdapter

    // Variable used to schedule a batch event after a period of time
    private val batchHandler = Handler(Looper.getMainLooper())

    /**
     * Receives the TYPE_IMAGE view type so it can treat image rows apart; the scroll code casts
     * the layout manager to LinearLayoutManager and returns early if that cast fails.
     */
    private lateinit var customLayoutManager: CustomStickyImageLayoutManager

    /**
     * Null until the coroutine in onViewCreated assigns it; the display-mode observer clears it to
     * drop view holders built for the previous mode.
     */
    private var recycledViewPoolVertical : RecyclerView.RecycledViewPool? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is only a fallback: when arguments exist they replace it, since they hold
        // the same ArticleViewData key.
        var args: Bundle? = savedInstanceState

        if (arguments != null) {
            args = arguments
        }

        // Read before any observer runs, because the valid-article branch later resets the global
        // token to null.
        articleToken = ArticleManager.token

        if (args != null) {
            // From API 33 the typed getParcelable is used; older versions need the deprecated
            // untyped call.
            articleInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable(ARG_ARTICLE_ID, ArticleViewData::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable(ARG_ARTICLE_ID)
            }
        }

        // Without an article id nothing can be fetched, so the activity is told about an error
        // instead.
        if (articleInfo?.articleId != null) {
            logger.attachMessageToStackTrace(
                "User arrive on article ${articleInfo?.articleId}"
            )
            // The fetch starts in onCreate, before the view exists; the observers registered in
            // onViewCreated then receive whatever result is already stored, the new id paired with
            // the old-API id (empty when absent) plus the URL.
            articleViewModel.fetchArticle(
                Pair(articleInfo!!.articleId!!, articleInfo?.articleIdOldApi ?: ""),
                articleInfo?.articleUrl ?: "")
        } else {
            articleActivityViewModel.articleFetchError.value = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Picking a spinner item drops the global token, so a later valid article is not shown
        // with it.
        articleAdapter.onSpinnerItemSelected = {
            ArticleManager.token = null
        }
        return inflater.inflate(R.layout.fragment_article, container, false)
    }

    /**
     * Returns the body item at an adapter position only when it is in range and is an
     * ArticleViewHeader; with 3 items, position 3 or -1 gives null, as does a non-header item.
     */
    fun getArticleViewHeader(position: Int): ArticleViewHeader? {
        return if (articleAdapter.article.isNotEmpty() && position >= 0 && position < articleAdapter.article.size) {
            articleAdapter.article.getOrNull(position) as? ArticleViewHeader
        } else {
            null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup is asserted non-null, so a layout missing one of these ids fails here rather
        // than later in a listener.
        articleViewHeaderImage = view.findViewById(R.id.photo_lead_art_damier)!!
        articleLiveImageCredit = view.findViewById(R.id.article_header_live_image_credit)!!
        progressBar = view.findViewById(R.id.progress_bar)!!
        tvDate = view.findViewById<TextView>(R.id.tv_date)!!
        articleProgressBar = view.findViewById(R.id.progress_bar_article)!!
        appBarLayout = view.findViewById(R.id.app_bar_layout)!!
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout)!!
        fabRefresh = view.findViewById(R.id.fab_refresh)!!
        fabRefresh.setOnClickListener { reloadArticle() }

        // --- Initialisation du Sticky View ---
        stickyArticleImageContainer = view.findViewById(R.id.article_sticky_image_container)!!
        stickyArticleImageView = view.findViewById(R.id.article_sticky_image)!!
        stickyArticleImageCredit = view.findViewById(R.id.article_sticky_image_legend)!!

        // The sticky container is made invisible rather than gone so it keeps its measured height,
        // which onScrolled uses as the push distance.
        collapsingToolbarLayout.isVisible = true
        stickyArticleImageContainer.isInvisible = true

        // --- CALCUL DE TARGET_STICKY_TOP_Y_PX ---
        var currentTargetY = 0

        // 1. Hauteur de la barre de statut
        currentTargetY += UITools.getStatusBarHeight(requireContext())

        // 2. Hauteur de l'action bar
        val tv = TypedValue()
        // Uses the theme's actionBarSize when it resolves, otherwise the app's default dimension.
        if (requireContext().theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            val actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            currentTargetY += actionBarHeight
        } else {
            currentTargetY += resources.getDimensionPixelSize(R.dimen.default_action_bar_height)
        }

        // For example a 72 px status bar and a 168 px action bar give a sticky line at 240 px from
        // the top.
        targetStickyTopYPx = currentTargetY
        Log.d("StickyDebug", "TARGET_STICKY_TOP_Y_PX calculated as: $targetStickyTopYPx")
        // ----------------------------------------------------

        articleRecyclerview = view.findViewById(R.id.articleRecyclerview)!!
        // Raises the list above its siblings in the parent's drawing order so it covers the header
        // views.
        articleRecyclerview.bringToFront()

        initObservers()

        // A pool registered in the fragment's Koin scope is reused when present; if the lookup
        // throws, a new private pool is made so the list always gets one.
        activity?.lifecycleScope?.launch {
            recycledViewPoolVertical = try { // Essayer de récupérer depuis Koin
                scope.get<RecyclerView.RecycledViewPool>()
            } catch (e: Exception) { // Si non trouvé, créer une instance
                RecyclerView.RecycledViewPool()
            }
            articleRecyclerview.setRecycledViewPool(recycledViewPoolVertical)
        }

        // With view types not isolated, both adapters' own type ids reach the RecyclerView
        // unchanged, which is what lets the layout manager and onScrolled compare against
        // ArticleAdapter's TYPE_IMAGE id.
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build()
        concatAdapter = ConcatAdapter(config, articleAdapter, blockAdapter)

        // Initialisation du CustomStickyImageLayoutManager avec l'ID de TYPE_IMAGE
        val imageViewTypeId = ArticleAdapter.TypeViewHolder.TYPE_IMAGE.id
        // The image view type is passed to the layout manager, which keeps it apart from other
        // rows.
        customLayoutManager = CustomStickyImageLayoutManager(requireContext(), 0, imageViewTypeId)
        articleRecyclerview.layoutManager = customLayoutManager
        articleRecyclerview.adapter = concatAdapter // Mettre l'adapter après le layoutManager
        articleRecyclerview.setHasFixedSize(true) // Optimisation si la taille des items est fixe
        articleRecyclerview.setItemViewCacheSize(20) // Augmenter le cache peut aider

        // Author taps open the author screen on top of this one.
        articleAdapter.onAuthorClickListener = { author ->
            openAuthorScreen(author)
        }

        // Article taps in the body and in the blocks are handled by the view model's listeners.
        articleAdapter.onArticleClickListener = articleViewModel.articleClickListener

        articleAdapter.onClickFlowAccountListener = object :
            OnClickFlowAccountListener {
            // Before the purchase starts, an observer on billResponse reloads the article on any
            // non-null response, so the body is rebuilt with the new entitlement; the product id
            // comes from the in-app config entry for the tapped offer type.
            override fun onClick(offerType: SubscribeOfferType, selectedArticle: Any?) {
                billingFlowViewModel.billResponse.observe(
                    viewLifecycleOwner,
                    Observer { billResponse ->
                        billResponse?.let {
                            reloadArticle()
                        }
                    }
                )
                billingFlowViewModel.launch(
                    activity,
                    FirebaseRC.inAppConfig.fetchIAPSubscription(offerType).id
                )
            }

            // Asks the activity to open the login screen on the login tab rather than signup.
            override fun onLogin() {
                articleActivityViewModel.redirectUserToLoginScreen.postValue(
                    LoginParams(
                        openSignupTab = false,
                        accountFlowFrom = AccountFlowFrom.UNKNOWN
                    )
                )
            }
        }

        blockAdapter.onArticleClickListener = articleViewModel.blockClickListener

        // Posted so the height is read after the first layout, when it is measured.
        appBarLayout.post {
            appBarCollapsedHeight = appBarLayout.height
            Log.d("StickyDebug", "AppBar layout total height (expanded): ${appBarLayout.height}, Collapsed height: $appBarCollapsedHeight")
        }

        // Moves the sticky container so its top follows the sticky line as the app bar scrolls:
        // translation is target minus the app bar's bottom, floored at 0. With a 240 px target, a
        // bottom at 600 gives -360, clamped to 0; a bottom at 180 gives 60.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val appBarAbsoluteBottomY = appBarLayout.bottom

            // Calcul de la translation de base pour que le coin supérieur gauche du sticky
            // se cale sur targetStickyTopYPx
            // (appBarAbsoluteBottomY est le bas de l'AppBar par rapport à l'écran parent,
            // targetStickyTopYPx est la position Y souhaitée pour le haut du sticky sur l'écran parent)
            val translationYForBaseSticky = targetStickyTopYPx - appBarAbsoluteBottomY.toFloat()

            // La translationY du sticky ne descend jamais sous 0
            stickyArticleImageContainer.translationY = max(0f, translationYForBaseSticky)

            // La pré-poussée est gérée dans onScrolled
            // --- Log debug ---
            Log.d("StickyDebug", "AppBar Offset: $verticalOffset, AppBar Bottom: $appBarAbsoluteBottomY, Sticky Base TranslationY: ${stickyArticleImageContainer.translationY}")
        })

        // Installed after the list and its adapter exist; the listener function returns early
        // otherwise.
        initRecyclerViewScrollListener()
        // Sends one of two Adjust events depending on whether the article is premium.
        trackAdjustEvent()
    }

    /**
     * The author's role is cleared on the passed object before it goes into the new fragment,
     * which replaces this one in mainContainer and can be popped with Back.
     */
    private fun openAuthorScreen(author: Author) {
        author.role = ""
        val authorFragment = AuthorFragment.newInstance(author)
        parentFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, authorFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Percent read is offset times 100 over the scrollable distance: offset 500, extent 1000,
     * range 3000 gives 500*100/2000 = 25.
     */
    private fun progressChange(recyclerView: RecyclerView) {
        val pixelsScrolled = recyclerView.computeVerticalScrollOffset()
        val visiblePixels = recyclerView.computeVerticalScrollExtent()
        val totalPixels = recyclerView.computeVerticalScrollRange()
        val scrolledSoFar = ((pixelsScrolled * 100f) / (totalPixels - visiblePixels))
        // When the content fits on screen, offset and range minus extent are both 0, 0/0 gives NaN
        // and roundToInt throws, so nothing is updated.
        val progress = try {
            scrolledSoFar.roundToInt()
        } catch (ex: Exception) {
            // Not a number: nothing to display
            return
        }
        // The view model gets every computed percent, even when the bar below is not animated.
        articleViewModel.setScrollPercent(progress)

        // Animate progress bar update
        val currentProgress = articleProgressBar.progress
        if (progress != currentProgress) {
            // Small steps are not drawn: going from 40 to 45 leaves the bar at 40, while 40 to 52,
            // or reaching 0 or 100, animates over 300 ms.
            val shouldAnimate = abs(progress - currentProgress) >= 10 || progress == 0 || progress == 100
            if (shouldAnimate) {
                ObjectAnimator.ofInt(articleProgressBar, "progress", currentProgress, progress).apply {
                    duration = 300
                    interpolator = LinearInterpolator()
                    start()
                }
            }
        }
    }

    /**
     * Shows the spinner and refetches the same ids; the fetch observer hides the spinner when the
     * response arrives.
     */
    private fun reloadArticle() {
        if (articleInfo?.articleId != null) {
            logger.attachMessageToStackTrace(
                "User refresh on article ${articleInfo?.articleId}"
            )
            showLoading(true)

            articleViewModel.fetchArticle(
                Pair(articleInfo!!.articleId!!, articleInfo?.articleIdOldApi ?: ""),
                articleInfo?.articleUrl ?: ""
            )
        } else {
            articleActivityViewModel.articleFetchError.value = true
        }
    }

    private fun showLoading(isLoading: Boolean) {
        progressBar.isVisible = isLoading
    }

    /**
     * Hands the header and this page's view model to the shared player view model, which owns the
     * mini player.
     */
    fun showOverlay(articleViewHeader: ArticleViewHeader, context: Context) {
        this.playerViewModel.showMiniPlayer(
            articleViewHeader,
            articleViewModel,
            context
        )
    }

    /**
     * Republishes this article's bottom-bar data on return, but only for the selected page.
     */
    override fun onResume() {
        super.onResume()
        initActivityBottomBarView()
    }

    override fun onPause() {
        super.onPause()
        // The pager pauses the page it leaves while the activity stays resumed: that page is no
        // longer the selected one. A pause of the whole screen keeps the selection.
        if (requireActivity().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            isFragmentSelected = false
        }
    }

    /**
     * Saved under the same key onCreate reads, so the article can be restored when the fragment
     * has no arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(ARG_ARTICLE_ID, articleInfo)
        super.onSaveInstanceState(outState)
    }

    /**
     * The adapters are fields that outlive the view, so detaching them here drops their link to
     * the destroyed RecyclerView.
     */
    override fun onDestroyView() {
        if (this::articleRecyclerview.isInitialized) {
            articleRecyclerview.adapter = null
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the handler that startTimerForBatchEvent used, so the view model can act on the
        // reading timer scheduled on it.
        articleViewModel.onDestroy(batchHandler)
    }

    /**
     * Called when the pager shows this page. While no result is stored, neither type test matches,
     * so the native path runs and reports fetching until the content is loaded.
     */
    override fun onFragmentSelected() {
        isFragmentSelected = true

        if (articleViewModel.fetchArticleData.value !is ArticleViewModelResponse.NotSupportedArticle &&
            articleViewModel.fetchArticleData.value !is ArticleViewModelResponse.WebViewArticle) {
            if (!articleDataLoaded) {
                // Tells the activity to keep its loading state until the content observer marks
                // the data loaded.
                articleActivityViewModel.isFetchingArticle.postValue(true)
            } else {
                articleActivityViewModel.isFetchingArticle.postValue(false)
            }

            initActivityBottomBarView()
            // Sends page tracking now if the article was already loaded before selection.
            onArticleIsVisible()
        } else {
            // Web-view and unsupported articles redirect only when selected, because the fetch
            // observer skipped the redirect for pages not yet shown.
            articleActivityViewModel.redirectToWebView.value = (articleViewModel.fetchArticleData.value as? ArticleViewModelResponse)?.parsedArticle?.url
            PrefDataSource.updateArticleCountBeforeInAppReview()
        }
    }

    /**
     * Needs the list and a context; without them Outbrain is not set up.
     */
    private fun initializeOutbrain(positionOutbrain: Int, articleUrl: String?) {
        if (!this::articleRecyclerview.isInitialized || context == null) {
            return
        }

        // The manager is attached to the article list with the article URL, and the adapter learns
        // where the feed goes.
        outbrainArticleManager = OutbrainArticleManager(articleRecyclerview, articleUrl, "MB_4")
        articleAdapter.setOutbrainPosition(positionOutbrain)
        articleAdapter.setOBSmartFeed(outbrainArticleManager)
    }

    private fun trackAdjustEvent() {
        this.articleInfo?.let {
            if (it.articleIsPremium) {
                AdjustManager.trackEvent("hgz8xs")
            } else {
                AdjustManager.trackEvent("1xj9dx")
            }
        }
    }

    private fun initRecyclerViewScrollListener() {
        if (!::articleRecyclerview.isInitialized) return

        articleRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Remembers positions across scroll state changes for the lifetime of this listener.
            private val handledPositions = mutableSetOf<Int>()

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Any non-idle state counts as scrolling, including settling after a fling.
                this@ArticleFragment.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE

                if (this@ArticleFragment.isScrolling) {
                    // The time label fades in only when a live entry has already put text in it,
                    // and fades out when scrolling stops.
                    if (tvDate.text != "") {
                        fadeInTextView(tvDate)
                    }
                } else {
                    fadeOutTextView(tvDate)
                }

                // The adapter is told the scroll state so it can adjust its rows while the list
                // moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    articleAdapter.uiScrollListener.value = false
                    articleAdapter.setIsScrolling(false)

                    val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val firstVisible = manager.findFirstVisibleItemPosition()
                    val lastVisible = manager.findLastVisibleItemPosition()

                    for (position in firstVisible..lastVisible) {
                        if (handledPositions.contains(position)) continue
                    }
                } else {
                    articleAdapter.uiScrollListener.value = true
                    articleAdapter.setIsScrolling(true)
                }

                // The progress bar is refreshed on scroll state changes, not on every scrolled
                // pixel.
                progressChange(recyclerView)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Updates the floating live-entry time before the sticky image is placed.
                this@ArticleFragment.updateDateAndSubscriptionVisibility(recyclerView)

                // --- LOGIQUE STICKY RÉALISTE ++ ---
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstVisibleRecyclerPosition = manager.findFirstVisibleItemPosition()
                val lastVisibleRecyclerPosition = manager.findLastVisibleItemPosition()

                var potentialStickyImageAdapterPosition = -1

                // 1. Identifier l'ImageManual potentiel qui devrait être sticky (celui sous la ligne de collage)
                for (recyclerPosition in firstVisibleRecyclerPosition..lastVisibleRecyclerPosition) {
                    val itemView = manager.findViewByPosition(recyclerPosition)
                    if (itemView != null) {
                        // getPosition gives the row's adapter position in the combined list;
                        // getActualPosition maps it to an index in ArticleAdapter's article data.
                        val currentAdapterPosition = manager.getPosition(itemView)
                        if (articleAdapter.getItemViewType(currentAdapterPosition) == ArticleAdapter.TypeViewHolder.TYPE_IMAGE.id) {
                            val actualDataPos = articleAdapter.getActualPosition(currentAdapterPosition)
                            val imageDataItem = articleAdapter.article.getOrNull(actualDataPos) as? ArticleViewImage

                            // L'image dont le haut a atteint la ligne de collage DEVRAIT être sticky.
                            if (imageDataItem != null && itemView.top <= targetStickyTopYPx) {
                                potentialStickyImageAdapterPosition = currentAdapterPosition
                                break
                            }
                        }
                    }
                }

                // When no image has reached the line, the sticky translation is left as the app
                // bar listener last set it.
                if (potentialStickyImageAdapterPosition != -1) {
                    currentStickyImagePosition = potentialStickyImageAdapterPosition

                    // 5. Calculer la pré-poussée par la SUIVANTE
                    val stickyHeightToPushWith = stickyArticleImageContainer.height
                    var nextImageManualView: View? = null

                    // Chercher le PROCHAIN item visible qui est un ImageManual
                    for (recyclerPosition in (currentStickyImagePosition + 1)..lastVisibleRecyclerPosition) {
                        if (articleAdapter.getItemViewType(recyclerPosition) == ArticleAdapter.TypeViewHolder.TYPE_IMAGE.id) {
                            nextImageManualView = manager.findViewByPosition(recyclerPosition)
                            break // Trouvé la première suivante
                        }
                        if (recyclerPosition == lastVisibleRecyclerPosition) break // Évite boucle si currentSticky est la dernière
                    }

                    var pushAmount = 0f
                    if (nextImageManualView != null) {
                        val nextImageTopY = nextImageManualView.top
                        // Le coin bas du sticky visible est à (targetStickyTopYPx + stickyHeightToPushWith)
                        // Si la prochaine image entre en collision avec cette position
                        if (nextImageTopY < (targetStickyTopYPx + stickyHeightToPushWith)) {
                            pushAmount = (nextImageTopY - (targetStickyTopYPx + stickyHeightToPushWith)).toFloat()
                            Log.d("StickyDebug", "Pushing sticky up by: $pushAmount, next image top: $nextImageTopY")
                        }
                    }

                    // The push is added to the translation currently on the container, which the
                    // app bar listener last set.
                    stickyArticleImageContainer.translationY = stickyArticleImageContainer.translationY + pushAmount
                }
                // --- FIN LOGIQUE STICKY RÉALISTE ---
            }

        })

    }

    /**
     * Only while scrolling, takes the first visible LiveBlockViewHolder and shows its
     * displayedTime in the floating label, skipping the write when the time is unchanged or
     * missing.
     */
    private fun updateDateAndSubscriptionVisibility(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisible = manager.findFirstVisibleItemPosition()
        val lastVisible = manager.findLastVisibleItemPosition()

        val dateViewHolder = if (isScrolling) {
            (firstVisible..lastVisible).firstNotNullOfOrNull { pos ->
                recyclerView.findViewHolderForAdapterPosition(pos) as? LiveBlockViewHolder
            }
        } else {
            null
        }

        val dateToDisplay = dateViewHolder?.displayedTime

        if (isScrolling) {
            val pos = firstLiveItemPosition
            // With firstLiveItemPosition at -1 the position test passes, so any visible live entry
            // can set the label.
            if ((pos == -1 || firstVisible > pos) &&
                dateViewHolder != null &&
                dateToDisplay != null &&
                dateToDisplay != lastDisplayedTime) {
                tvDate.text = dateToDisplay
                lastDisplayedTime = dateToDisplay
            }
        }
    }

    /**
     * Returns early when already visible so the fade does not restart from 0; the null listener
     * drops the hide-on-end listener set by fadeOutTextView, which would otherwise hide the label
     * when this fade ends.
     */
    private fun fadeInTextView(view: TextView) {
        if (view.isVisible) return
        view.apply {
            alpha = 0f
            isVisible = true

            animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null)
        }
    }

    /**
     * When the fade ends the view becomes gone with alpha 0; fadeInTextView resets alpha before
     * showing it again.
     */
    private fun fadeOutTextView(view: TextView) {
        if (view.isGone) return
        view.animate()
            .alpha(0f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.isVisible = false
                }
            })
    }

    /**
     * Publishes the ids, title, subtitle and URL of the loaded article for the activity's bottom
     * bar, only for the selected page and only once a ValidArticle is stored.
     */
    private fun initActivityBottomBarView() {
        if (!isFragmentSelected) return

        (articleViewModel.fetchArticleData.value as? ArticleViewModelResponse)?.parsedArticle?.let { parsedArticle ->
            articleActivityViewModel.selectedArticleData.value = SelectedArticleData(
                articleIds = Pair(parsedArticle.id, parsedArticle.idOldApi ?: ""),
                title = parsedArticle.title,
                subtitle = parsedArticle.subtitle,
                url = parsedArticle.url,
                isWebView = false
            )
        }
    }

    private fun initImageClickListener(parsedArticle: ParsedArticle){
        // Images in the body open in a full-screen fragment.
        articleAdapter.photoLibeOnClickListener = object: ImageOnClickListener {
            override fun onImageClick(photoLibe: PhotoLibe, screen: ImageScreen) {
                // Open the clicked image in full screen
                openFragment(photoLibe)
            }

            private fun openFragment(data: Any?){
                // The full-screen fragment is added over mainContainer rather than replacing it,
                // so the article stays underneath and Back returns to it.
                val fragment = ArticleImageFullScreenFragment.newInstance(data)

                parentFragmentManager.beginTransaction()
                    .add(R.id.mainContainer, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    private fun initObservers() {
        // The dialog appears only when the limit flag is true for a premium article and the user
        // is not premium.
        articleViewModel.articleConsultationLimitReached.observe(
            viewLifecycleOwner,
            Observer { articleConsultationLimitReached ->
                if (articleConsultationLimitReached) {
                    (articleViewModel.fetchArticleData.value as? ArticleViewModelResponse)?.parsedArticle?.let {
                        if (it.isPremium && !ProfileManager.isPremium) {
                            AlertDialog.Builder(requireContext())
                                .setMessage("Limite de consultation de cet article atteinte")
                                .setPositiveButton(R.string.ok, null)
                                .show()
                        }
                    }
                }
            }
        )

        // Observer responsible of fetching article data
        articleViewModel.fetchArticleData.observe(viewLifecycleOwner, Observer { fetchArticleResponse ->
            showLoading(true)

            // The spinner is shown at the start of every emission and each branch hides it again.
            when (fetchArticleResponse) {
                is ArticleViewModelResponse.ValidArticle -> {
                    showLoading(false)

                    article = fetchArticleResponse.article

                    article?.let {
                        // A missing long-form flag counts as long form, which keeps the collapsing
                        // toolbar visible; a short article hides it.
                        val isLongForm = article?.isLongForm ?: true
                        updateAppBarVisibility(!isLongForm)

                        Log.d("ArticleFragment", "isLongForm: $isLongForm. AppBarLayout visibility set to ${if (!isLongForm) "GONE" else "VISIBLE"}")
                    }

                    // Display the refresh button on live articles
                    fabRefresh.isVisible = fetchArticleResponse.article.isLive

                    // The lead-art sized URL is preferred, falling back to the general resized
                    // URL.
                    article?.call_photo?.let { safePhoto ->
                        articleViewHeaderImage.displayImage(
                            safePhoto.resizedImagesUrlPojoLeadArt?.basic101000 ?: safePhoto.resizedImagesUrlPojo?.basic101000,
                            FitCenter()
                        )
                        // The click handler reads the image listener when tapped, so it works even
                        // though that listener is installed a few lines later.
                        articleViewHeaderImage.setOnClickListener {
                            articleAdapter.photoLibeOnClickListener?.onImageClick(safePhoto, ImageScreen.TITLE)
                        }
                    }

                    Utils.setImageLegendText(articleLiveImageCredit, article?.call_photo)

                    initActivityBottomBarView()
                    initImageClickListener(fetchArticleResponse.article)
                    // Uses the token captured in onCreate, because the global one is cleared just
                    // after.
                    showArticle(fetchArticleResponse.article, articleToken)
                    articleContentLoaded = true

                    // Reset token
                    ArticleManager.token = null

                    PrefDataSource.updateArticleCountBeforeInAppReview()

                    // Sends page tracking if the page is already selected; otherwise
                    // onFragmentSelected does it later.
                    onArticleIsVisible()
                }
                is ArticleViewModelResponse.WebViewArticle -> {
                    showLoading(false)

                    // Hide the refresh button on non-live articles (web view)
                    fabRefresh.isVisible = false
                    updateAppBarVisibility(true)

                    // Only the visible page redirects; others wait for onFragmentSelected.
                    if (isFragmentSelected) {
                        articleActivityViewModel.redirectToWebView.value = fetchArticleResponse.articleUrl
                        PrefDataSource.updateArticleCountBeforeInAppReview()
                    }
                }
                is ArticleViewModelResponse.NotSupportedArticle -> {
                    showLoading(false)

                    // Hide the refresh button on non-live articles (not supported)
                    fabRefresh.isVisible = false
                    updateAppBarVisibility(true)

                    if (isFragmentSelected) {
                        articleActivityViewModel.redirectToWebView.value = fetchArticleResponse.article.url
                        PrefDataSource.updateArticleCountBeforeInAppReview()
                    }
                }
                else -> {
                    showLoading(false)

                    // Hide the refresh button on non-live articles (not valid)
                    fabRefresh.isVisible = false
                    updateAppBarVisibility(true)

                    // A null value only hides the spinner; any other unexpected response is
                    // reported as a fetch error.
                    if (fetchArticleResponse != null) {
                        articleActivityViewModel.articleFetchError.value = true
                    }
                }
            }
        })

        // Observer responsible of loading the actual content of the article into the recyclerview
        articleViewModel.observeContentArticle().observe(viewLifecycleOwner, Observer { contentArticleModel ->
            val outbrainPosition = contentArticleModel.content.indexOfFirst {
                // Only the first Outbrain block is taken out of the content.
                it is ArticleViewBlock && it.type == ArticleViewBlock.Type.OUTBRAIN
            }

            val contentWithoutOutbrain = if (outbrainPosition != -1) {
                // The adapter first receives the content without the Outbrain block so
                // getAdjustedOutbrainPosition can be computed from it before Outbrain is set up;
                // the same list is then passed again below with the second argument true.
                contentArticleModel.content.toMutableList().apply { removeAt(outbrainPosition) }.also {
                    // Add the content without the Outbrain block, then set up Outbrain
                    articleAdapter.addInitialData(it)
                    initializeOutbrain(articleAdapter.getAdjustedOutbrainPosition(), contentArticleModel.url)
                }
            } else {
                contentArticleModel.content
            }

            // Add the content
            articleAdapter.addInitialData(contentWithoutOutbrain, true)

            // Update read articles count (paywall)
            if (contentArticleModel.content.none { it is ArticleViewSubscriptionBlock }) {
                // No paywall displayed, the user has read the article
                if (!articleViewModel.paywallArticleReadCountingDone) {
                    // Content with a subscription block means a paywall is shown, so no read is
                    // counted; the flag lives on the view model, so a recreated view does not
                    // count the same article twice.
                    BannerManager.incrementArticleCount(ProfileManager.isPremium)
                    articleViewModel.paywallArticleReadCountingDone = true
                }
            }

            // From here onFragmentSelected reports this page as no longer fetching.
            articleDataLoaded = true

            // Any change in the read-article ids redraws the whole body so read markers are
            // refreshed.
            articleViewModel.observeHasBeeReadArticlesId().observe(
                viewLifecycleOwner,
                Observer {
                    articleAdapter.notifyDataSetChanged()
                }
            )

            // Article has been displayed
            if (isFragmentSelected) {
                // The activity is only told loading ended when this page is the one on screen.
                articleActivityViewModel.isFetchingArticle.postValue(false)
            }
        })

        // Same-rubric and tag articles fill the block adapter, read ones marked
        articleViewModel.observeHasBeeReadArticlesId().observe(viewLifecycleOwner, ArticleListIdsHandler(this))

        // Observe header data
        articleViewModel.articleViewHeaderLiveData.observe(viewLifecycleOwner, Observer { articleViewHeader ->
            playerViewModel.setArticleViewHeader(articleViewHeader)
        })

        // Observer responsible of fetching a new article
        articleViewModel.redirectUserToAnArticle.observe(viewLifecycleOwner, Observer { viewPagerData ->
            ArticleActivity.launch(
                requireContext(),
                articleInfo = viewPagerData.selectedArticleData,
                articleList = viewPagerData.articleList
            )
        })

        // Observer responsible of fetching a new article from a block
        articleViewModel.redirectUserToAnArticleFromBlock.observe(viewLifecycleOwner, Observer { article ->
            val articleViewData = ArticleViewData(
                uniqueId = article.uniqueIdentifier,
                articleId = article.id,
                articleIdOldApi = article.idOldApi,
                articleTitle = article.title,
                articleType = article.type,
                articleAccess = article.access,
                articleSectionUrl = article.primarySectionTitle,
                articleIsPremium = article.isPremium,
                userIsPremium = ProfileManager.isPremium,
                articleUrl = article.url,
            )

            // A block article opens a new article activity with a list holding only that article.
            ArticleActivity.launch(
                requireContext(),
                articleInfo = articleViewData,
                articleList = arrayListOf(articleViewData)
            )
        })

        // A display mode change detaches the adapters, clears the shared pool and reattaches them,
        // so every row is rebuilt for the new mode instead of reusing holders made for the old
        // one.
        articleViewModel.displayModeObservable.observe(viewLifecycleOwner, Observer {
            if (!this::articleRecyclerview.isInitialized) return@Observer
            articleRecyclerview.adapter = null
            recycledViewPoolVertical?.clear()
            articleAdapter.notifyDataSetChanged()
            blockAdapter.notifyDataSetChanged()
            articleRecyclerview.adapter = concatAdapter
        })

        // Registered only when the user is disconnected at view creation; a later connection
        // redraws the body.
        if (!ProfileManager.isConnected) {
            ProfileManager.observeIsConnected().observe(viewLifecycleOwner, Observer { isConnected ->
                if (isConnected) {
                    articleAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * True hides the collapsing toolbar entirely (gone, no space kept).
     */
    private fun updateAppBarVisibility(shouldBeGone: Boolean) {
        collapsingToolbarLayout.isGone = shouldBeGone
    }

    private fun showArticle(parsedArticle: ParsedArticle, token: String? = null) {
        // userIsNotPremium holds the status of the last emission (null before the first one): a
        // change from it takes one of the first two branches. ShowArticleHandler then builds the
        // body for the status and records it.
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner, Observer { isPremium ->
            if (isPremium == userIsNotPremium && isPremium) {
                // The user's status was not premium and he is now premium

                if (parsedArticle.isPremium) {
                    // The article is Premium, destroy ArticleFragment and create a new ArticleFragment instance

                    if (this.isResumed) {
                        // Only id, old-API id and URL matter to the new instance, which refetches
                        // the article in its own onCreate.
                        val articleInfo = ArticleViewData(
                            articleId = parsedArticle.id,
                            articleIdOldApi = parsedArticle.idOldApi ?: "",
                            articleUrl = parsedArticle.url,
                            articleTitle = "",
                            articleType = "",
                            articleAccess = "",
                            articleSectionUrl = null,
                            articleIsPremium = false,
                            userIsPremium = true,
                            uniqueId = 0
                        )

                        // The selected flag is carried over so the new instance treats itself as
                        // the visible page, once it is attached.
                        val newFragment = newInstance(articleInfo)

                        // commitNow attaches the new fragment before onFragmentSelected is called
                        // on it.
                        parentFragmentManager.beginTransaction().replace(R.id.mainContainer, newFragment).commitNow()
                        if (isFragmentSelected) {
                            newFragment.onFragmentSelected()
                        }

                        // Remove current instance of the ArticleFragment
                        parentFragmentManager.beginTransaction().remove(this).commit()
                    }
                } else {
                    // The article is not Premium, update status in articleFragment
                    if (articleViewModel.fetchArticleData.value is ArticleViewModelResponse.ValidArticle) {
                        // Posts a copy of the article as a new ValidArticle, which runs the fetch
                        // observer and showArticle again; the premium flag is set on the view
                        // model while the copy is built, before the post is delivered.
                        articleViewModel.fetchArticleData.postValue(
                            ArticleViewModelResponse.ValidArticle(
                                parsedArticle.copy(
                                    content = parsedArticle.content
                                ).also {
                                    articleViewModel.isArticlePremium = true
                                }
                            )
                        )
                    }
                }
            } else if (isPremium == userIsNotPremium) {
                // The user's status was premium and pushed the disconnect button

                if (this.isResumed) {
                    // Same rebuild as above, with the user's current status carried in
                    // userIsPremium.
                    val articleInfo = ArticleViewData(
                        articleId = parsedArticle.id,
                        articleIdOldApi = parsedArticle.idOldApi ?: "",
                        articleUrl = parsedArticle.url,
                        articleTitle = "",
                        articleType = "",
                        articleAccess = "",
                        articleSectionUrl = null,
                        articleIsPremium = false,
                        userIsPremium = isPremium,
                        uniqueId = 0
                    )

                    val newFragment = newInstance(articleInfo)

                    parentFragmentManager.beginTransaction().replace(R.id.mainContainer, newFragment).commitNow()
                    if (isFragmentSelected) {
                        newFragment.onFragmentSelected()
                    }

                    parentFragmentManager.beginTransaction().remove(this).commit()
                }
            } else {
                // Reached when the status did not flip. Example: userIsNotPremium false and an
                // emission of true land here, as does the first emission while userIsNotPremium is
                // still null.
                if (isPremium) {
                    if (isFragmentSelected) {
                        if (parsedArticle.isPremium && articleContentLoaded) {
                            // The activity learns a premium article finished loading, with the
                            // token, only for the selected page and once the content is shown.
                            articleActivityViewModel.articleHasBeenLoaded.value =
                                Pair(true, token)
                        }
                    } else if (parsedArticle.isPremium) {
                        // An unselected page only records that the article is premium.
                        articleViewModel.isArticlePremium = parsedArticle.isPremium
                    }
                }

                // While scrolling, the status is recorded here directly.
                if (isScrolling) {
                    // Update the premium status while scrolling the recyclerview
                    userIsNotPremium = !isPremium
                }
            }
            // Runs for every emission, including those that replaced the fragment above.
            ShowArticleHandler(parsedArticle, this, token)(isPremium)
        })
    }

    /**
     * Runs from both the valid-article observer and onFragmentSelected; it only proceeds when the
     * article is loaded and the page selected, so it fires on whichever of the two comes second
     * and again on each reselection.
     */
    private fun onArticleIsVisible() {
        val parsedArticle = article ?: return

        if (!isFragmentSelected) return

        // Indicate to AT that the article is visible
        ATManager.sendPageArticleTag(
            article = articleViewModel.getArticleTagData(parsedArticle),
            appFontConf = articleViewModel.appFontConf,
            appDisplayMode = articleViewModel.appDisplayMode
        )

        // Mark the article as read
        articleViewModel.updateArticleAsRead(
            Pair(parsedArticle.id, parsedArticle.idOldApi ?: ""),
        )

        // Indicate to Batch the category of the article read by the user
        BatchManager.sendEvent(
            BatchManager.BatchEvent.ARTICLE_CATEGORY,
            param = parsedArticle.primarySectionUrl,
        )

        // Start the timer for the Batch reading event
        articleViewModel.startTimerForBatchEvent(batchHandler, parsedArticle)
    }

}
