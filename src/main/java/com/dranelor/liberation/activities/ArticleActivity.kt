/*
 * Hosts a swipeable pager of article pages with a bottom bar (bookmark, share, display settings,
 * gift, close), a subscription banner and a mini audio player. onCreate reads the launch extras
 * into fields and builds the pager from articleList, or from a one-item list made from the single
 * article data. It then registers observers on ArticleActivityViewModel; these drive the loading
 * bar, errors, share enabling and the premium banner, and they set up the bottom bar handlers once
 * the selected article is known. Each page change updates the shared article tag, the current
 * fragment and the player's playlist listener. For a premium article read by a premium user, a
 * coroutine polls a simultaneous-connection endpoint between onResume and onPause and shows a
 * non-cancelable bottom sheet when access is refused.
 */
package com.dranelor.liberation.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.snackbar.Snackbar
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.ATManager.Chapter1
import com.lanriria.analytics.ATManager.GestureName
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.ArticleAdapter.TypeViewHolder
import com.dranelor.liberation.adapters.ArticleViewPagerAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.compose.MiniPlayerCompose
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.fragments.ArticleDisplayParamsFragment
import com.dranelor.liberation.fragments.FragmentBottomBarInterface
import com.dranelor.liberation.fragments.FragmentListener
import com.dranelor.liberation.fragments.GiftArticlesFragment
import com.dranelor.liberation.fragments.MainBottomSheetDialogFragment
import com.dranelor.liberation.managers.ArticleManager
import com.dranelor.liberation.managers.ErrorManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.PurchaseManager
import com.dranelor.liberation.models.ArticleSharedData
import com.dranelor.liberation.models.ArticleViewData
import com.dranelor.liberation.models.viewmodel.SelectedArticleData
import com.dranelor.liberation.tools.TinyDB
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.tools.nativekotlin.StringHelper
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel
import com.dranelor.liberation.viewmodels.PlayerStateManager
import com.dranelor.liberation.views.reduceDragSensitivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * ViewPager2 keeps one page built on each side of the visible one, so the neighbouring articles
 * are ready when the user swipes.
 */
private const val OFFSCREEN_PAGE_LIMIT: Int = 1

class ArticleActivity : MainBaseActivity(), ArticleActivityInterface, KoinComponent,
    AndroidScopeComponent {
    /**
     * Lazy, so the adapter is built on first use in initViewPager, once the activity exists.
     */
    val adapter by lazy { ArticleViewPagerAdapter(this@ArticleActivity) }

    /**
     * getOrCreateScope hands back the existing scope when one with this id is already open, so
     * every instance of this activity gets the same scope object and the same recycled view pool
     * from it.
     */
    override val scope: Scope = getKoin().getOrCreateScope("activityScope", named("activity"))

    /**
     * Set to true at the start of every bookmark click, before the debounce check, and reset to
     * false when one of the first two branches shows a dialog.
     */
    var btn_bookmark_Clicked = false
    private val articleActivityViewModel: ArticleActivityViewModel by viewModel()

    /**
     * Job of the polling loop started in onResume, kept so onPause can cancel it.
     */
    private var repeatRequest: Job? = null

    private lateinit var composeView: ComposeView
    private lateinit var loadingProgressbar: ProgressBar
    private lateinit var btnFontParams: AppCompatImageButton
    private lateinit var btnShare: AppCompatImageButton
    private lateinit var btnBookmark: AppCompatImageButton
    private lateinit var btnCloseArticle: AppCompatImageButton
    private lateinit var btnGift: AppCompatImageButton
    private lateinit var lytBottomBar: BottomAppBar
    private lateinit var lytSubscribePopup: ConstraintLayout
    private lateinit var vpArticle: ViewPager2

    /**
     * The listener this activity last added to the shared player. It is removed before a new page
     * adds its own and in onDestroy, so this activity keeps at most one listener on the player.
     */
    private var playlistListener: Player.Listener? = null

    // SUBS POPUP
    private lateinit var btnSubscribe: AppCompatButton
    private lateinit var tvSubscribePopupTitle: TextView

    // GIFT ARTICLE
    private var currentFragmentPosition = -1
    /**
     * Stays -1 until gifted-article data arrives, and is passed to GiftArticlesFragment as it is,
     * so a gift dialog opened before then receives -1.
     */
    private var numberOfRemainingArticles = -1

    /**
     * Fragment of the selected page when it implements FragmentBottomBarInterface; onBackPressed
     * routes through it and it is null until one is found.
     */
    private var currentFragment: FragmentBottomBarInterface? = null

    /**
     * Comes from the launch extra only; when it is null the pager falls back to articleId, and the
     * simultaneous-connection polling never starts.
     */
    private var articleInfo: ArticleViewData? = null

    private val localStorage = PrefDataSource

    /**
     * Shared by the gift and bookmark buttons, so a tap on either within 500 ms of a tap on the
     * other is ignored too.
     */
    private var mLastClickTime: Long = 0
    /**
     * Created again in setupBottomBarButtons each time the selected article changes.
     */
    private lateinit var tinyDB: TinyDB

    // region Extras
    private var articleId = ""
    /**
     * Nullable, unlike articleId: a missing token stays null and leaves ArticleManager.token
     * unchanged.
     */
    private var articleToken: String? = ""
    private var articleList = ArrayList<ArticleViewData>()
    private var articleUrl = ""
    /**
     * Backs isAdsAuthorized and isBatchMessagesAuthorized; it is true unless launchWebView was
     * given false.
     */
    private var popupsEnabled = true
    // endregion
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    // region Saved instance keys
    companion object {
        /**
         * These keys name both intent extras and saved-state entries; ARG_ARTICLE_ID also keys the
         * GiftArticlesFragment arguments, alongside the two gift-only keys below.
         */
        private const val ARG_ARTICLE_ID = "article_id"
        private const val ARG_ARTICLE_TOKEN = "article_token"
        private const val ARG_ARTICLE_LIST_ID = "article_list_id"
        private const val ARG_ARTICLE_INFO = "article_info"
        private const val ARG_ARTICLE_URL = "article_url"
        private const val ARG_POPUPS_ENABLED = "popups_enabled"
        private const val ARG_ARTICLE_TITLE = "articleTitle"
        private const val ARG_REMAINING_OFFERED_ARTICLE =
            "remainingOfferedArticle"

        /**
         * An id containing /libeplus/ is opened in the web view, with the id itself used as the
         * URL; any other id goes to ARG_ARTICLE_ID for the native pager.
         */
        fun launch(
            context: Context,
            id: String
        ) {
            if (id.contains(LIBEPLUS_IDENTIFIER)) {
                launchWebView(context, id)
            } else {
                context.startActivity(Intent(context, ArticleActivity::class.java).apply {
                    putExtra(ARG_ARTICLE_ID, id)
                })
            }
        }

        /**
         * Same routing as the one-argument launch; the token is attached only on the native path,
         * so a /libeplus/ id drops it.
         */
        fun launch(
            context: Context,
            id: String,
            token: String
        ) {
            if (id.contains(LIBEPLUS_IDENTIFIER)) {
                launchWebView(context, id)
            } else {
                context.startActivity(Intent(context, ArticleActivity::class.java).apply {
                    putExtra(ARG_ARTICLE_ID, id)
                    putExtra(ARG_ARTICLE_TOKEN, token)
                })
            }
        }

        /**
         * Routing is decided by the article's URL, not its id. On the native path the whole list
         * is passed so the pager can swipe through it, and initViewPager then opens on articleInfo
         * by uniqueId.
         */
        fun launch(
            context: Context,
            articleInfo: ArticleViewData,
            articleList: ArrayList<ArticleViewData>
        ) {
            if (articleInfo.articleUrl.contains(LIBEPLUS_IDENTIFIER)) {
                launchWebView(context, articleInfo.articleUrl)
            } else {
                context.startActivity(Intent(context, ArticleActivity::class.java).apply {
                    putExtra(ARG_ARTICLE_INFO, articleInfo)
                    putParcelableArrayListExtra(ARG_ARTICLE_LIST_ID, articleList)
                })
            }
        }

        /**
         * This path sets no article id, info or list, so initViewPager builds a single page that
         * holds only this URL; popupsEnabled defaults to true.
         */
        fun launchWebView(context: Context, urlArticle: String, popupsEnabled: Boolean = true) {
            context.startActivity(Intent(context, ArticleActivity::class.java).apply {
                putExtra(ARG_ARTICLE_URL, urlArticle)
                putExtra(ARG_POPUPS_ENABLED, popupsEnabled)
            })
        }

        private const val LIBEPLUS_IDENTIFIER = "/libeplus/"
    }
    // endregion

    override fun getAssets(): AssetManager {
        return resources.assets
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Each view is fetched with !!, so a layout lacking any of these ids makes onCreate throw
        // a NullPointerException.
        btnBookmark = findViewById(R.id.ibt_favorite)!!
        btnCloseArticle = findViewById(R.id.ibt_close_fragment)!!
        btnFontParams = findViewById(R.id.ibt_theme)!!
        btnGift = findViewById(R.id.ibt_gift)!!
        btnShare = findViewById(R.id.ibt_share)!!
        loadingProgressbar = findViewById(R.id.loading_progress_bar)!!
        lytBottomBar = findViewById(R.id.lyt_bottom_bar)!!
        lytSubscribePopup = findViewById(R.id.lyt_subscribe_popup)!!
        vpArticle = findViewById(R.id.vp_article)!!
        composeView = findViewById(R.id.compose_view)!!

        // On each visibility change the mini player is composed into composeView or the view is
        // hidden; initialPlaybackState is set to true on both paths.
        playerViewModel.isVisible().observe(this) { isVisible ->
            PlayerStateManager.initialPlaybackState = true
            if (isVisible) {
                composeView.visibility = View.VISIBLE
                composeView.setContent {
                    MiniPlayerCompose(this, playerViewModel)
                }
            } else {
                composeView.visibility = View.GONE
            }
        }

        // SUBS POPUP
        btnSubscribe = findViewById(R.id.btn_subscribe)!!
        tvSubscribePopupTitle = findViewById(R.id.tv_subscribe_popup_title)!!

        // Notification permission is requested at runtime only on API 33 and later; the result
        // callback is empty, so the answer is not acted on here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // The intent reads below assign each of these fields again, each with its own default when
        // the extra is absent, so the values in force after onCreate come from the intent.
        savedInstanceState?.run {
            articleId = getString(ARG_ARTICLE_ID).orEmpty()
            articleToken = getString(ARG_ARTICLE_TOKEN)
            articleInfo = getParcelable(ARG_ARTICLE_INFO)
            articleList = ArrayList(getParcelableArrayList<ArticleViewData>(ARG_ARTICLE_LIST_ID) ?: arrayListOf())
            articleUrl = getString(ARG_ARTICLE_URL, "")
            popupsEnabled = getBoolean(ARG_POPUPS_ENABLED, true)
        }

        // Shown before anything loads; the isFetchingArticle observer hides it later.
        loadingProgressbar.setVisible()

        articleId = intent?.extras?.getString(ARG_ARTICLE_ID).orEmpty()
        articleToken = intent?.extras?.getString(ARG_ARTICLE_TOKEN)
        articleInfo = intent?.extras?.getParcelable(ARG_ARTICLE_INFO)

        // Seeds the shared tag with the launched article's id; onPageSelected replaces it on every
        // page change, and it is empty when launched by id or URL.
        articleViewModel.articleUrlTag = articleInfo?.articleId.orEmpty()

        articleList = intent?.extras?.getParcelableArrayList(ARG_ARTICLE_LIST_ID) ?: arrayListOf()
        articleUrl = intent?.extras?.getString(ARG_ARTICLE_URL) ?: ""
        // The hasExtra guard matters because Bundle.getBoolean returns false for a missing key;
        // without it, a launch with no flag would disable popups instead of falling back to true.
        popupsEnabled = intent
            ?.takeIf { it.hasExtra(ARG_POPUPS_ENABLED) }
            ?.extras
            ?.getBoolean(ARG_POPUPS_ENABLED)
            ?: true

        // Gift permission is requested only for a connected user with a known mail, and a hash of
        // the mail is sent rather than the mail itself.
        if (ProfileManager.observeIsConnected().value == true) {
            ProfileManager.userMail?.let { articleViewModel.getGiftArticlePermission(StringHelper().hashString(it)) }
        }
        // The token is copied to the shared ArticleManager only when present, so any earlier token
        // stays in place otherwise.
        articleToken?.let { ArticleManager.token = it }

        // The order matters: the pager is built from the fields set above, and initUI and
        // initObservers attach handlers to views found earlier.
        initViewPager()
        initUI()
        initObservers()
    }
    /**
     * The loop runs in MainScope, not lifecycleScope, so only the cancel in onPause stops it. Each
     * round rebuilds the URL, bearer token and api key from current values, so changes take effect
     * on the next round. Only an explicit authorized == false shows the sheet; a null response
     * does nothing. The wait between rounds is the configured frequency in milliseconds, or 10000
     * ms when unset.
     */
    private fun checkSimultaneousConnexion() = MainScope().launch {
          while (isActive) {
              val urlBase = FirebaseRC.simultaneousConnexionConfig.baseUrlSimultaneousConnexion + "simultaneous/website/knock-knock"
              // ANDROID_ID is turned into the api key by StringHelper.deviceId.
              val serialNumber = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
              val authorization = "Bearer " + ProfileManager.accessToken
              val apiKey = StringHelper().deviceId(serialNumber)
              val result = articleViewModel.checkSimultaneousConnexion(authorization, urlBase, apiKey)

              if (result.simultaneousConnexionResponse?.authorized == false) {
                  // The shared shown flag keeps later rounds from stacking sheets while one is
                  // still open.
                  if (!MainBottomSheetDialogFragment.shown) {
                      val mainBottomSheetDialogFragment = MainBottomSheetDialogFragment.newInstance()
                      mainBottomSheetDialogFragment.isCancelable = false
                      mainBottomSheetDialogFragment.show(supportFragmentManager, "MainBottomSheetDialogFragment")
                  }
              }
              delay(FirebaseRC.simultaneousConnexionConfig.frequencyVerification?.toLong() ?: 10000L)
          }
      }

    override fun onResume() {
        // Polls only while a premium user reads a premium article with the check enabled in
        // FirebaseRC; a new job is created on every resume.
        if (articleInfo != null && articleInfo?.articleIsPremium == true && ProfileManager.isPremium && FirebaseRC.simultaneousConnexionConfig.isSimultaneousConnexionEnabled) {
            repeatRequest = checkSimultaneousConnexion()
            repeatRequest!!.start()
        }
        super.onResume()
    }

    override fun onPause() {
        if (articleInfo != null && articleInfo?.articleIsPremium == true && ProfileManager.isPremium && FirebaseRC.simultaneousConnexionConfig.isSimultaneousConnexionEnabled) {
            repeatRequest?.cancel()
        }
        super.onPause()
    }

    private fun initObservers() {
        observeUserProfile()

        // Login redirects open the browser flow, with the signup tab and origin chosen by the view
        // model.
        articleActivityViewModel.redirectUserToLoginScreen.observe(this) {
            profileViewModel.loginWithBrowser(
                this, it.openSignupTab, it.accountFlowFrom
            )
        }

        // Starts a web-view instance of this activity for the URL and closes this one; a null
        // value is ignored.
        articleActivityViewModel.redirectToWebView.observe(this) {
            it?.let { articleUrl ->
                launchWebView(this, articleUrl)
                finish()
            }
        }

        articleActivityViewModel.observeBookmarkError()
            .observe(this) { displaySnackBar(R.string.global_error_message, Snackbar.LENGTH_LONG) }

        // The emitted boolean decides whether displayError also closes the screen.
        articleActivityViewModel.articleFetchError
            .observe(this) { it?.let { displayError(it) } }

        articleActivityViewModel.articleBillingError
            .observe(this) { it?.let { displaySnackBar(it) } }

        // The bottom bar handlers are rebuilt each time the selected article changes.
        articleActivityViewModel.selectedArticleData.observe(this) {
            if (it != null) {
                setupBottomBarButtons(it)
            }
        }

        // LIVE DATA GIFT ARTICLE
        articleViewModel.giftedArticlesLiveData
            .observe(this) {
                // The remaining gift count is kept in memory for the gift dialog and also
                // persisted through PrefDataSource.
                if (it != null) {
                    numberOfRemainingArticles = it.remaining
                    localStorage.saveNumberOfRemainingArticles(it.remaining)
                }
            }

        articleActivityViewModel.isFetchingArticle.observe(this) {
            if (it)
                loadingProgressbar.setVisible()
            else
                loadingProgressbar.setGone()
        }
        // Sharing needs a non-blank first value and a non-null, non-blank second one; for example
        // ("title", null) or ("", "url") both disable the button.
        articleActivityViewModel.shareArticleData.observe(this) {
            if (it != null) {
                btnShare.isEnabled = it.first.isNotBlank() && !it.second.isNullOrBlank()
            } else {
                btnShare.isEnabled = false
            }
        }

        // Observer si le status de l'utilisateur à changé :
        // abonné -> on masque la popup d'abonnement, sinon on l'affiche
        articleActivityViewModel.observeStatusIsPremium().observe(this) { isPremium ->
            if (isPremium == true) {
                // A connected premium user is sent to the post-subscription screen until that
                // screen's button clears canOpenConnexionSubscribeScreen.
                if (ProfileManager.isConnected && ProfileManager.canOpenConnexionSubscribeScreen) {
                    AfterSubscribeConnexionActivity.launch(this)
                }
                lytSubscribePopup.setGone()
                btnGift.setVisible()
            } else {
                // Users who purchased before see the regular title, and everyone else sees the
                // promotional one.
                tvSubscribePopupTitle.text = if (PurchaseManager.hasAlreadyPurchase) {
                    articleActivityViewModel.getBannerConf().title
                } else {
                    articleActivityViewModel.getBannerConf().titlePromo
                }

                // One listener is shared by the banner and its button; the gesture name is the
                // prefix joined directly to the selected article's title, e.g. prefix "X" and
                // title "Y" give "XY".
                val openPaywallScreen = View.OnClickListener {
                    BatchManager.sendEventForPopupSubscription(PurchaseManager.hasAlreadyPurchase)
                    val getResultPrefix =
                        if (PurchaseManager.hasAlreadyPurchase) {
                            GestureName.RE_SUBSCRIPTION.value
                        } else {
                            GestureName.SUBSCRIPTION.value
                        }
                    ATManager.sendGesture(
                        getResultPrefix + articleActivityViewModel.selectedArticleData.value?.title,
                        Chapter1.SUBSCRIPTION_BANNER
                    )
                    PaywallFullActivity.launch(this)
                }

                lytSubscribePopup.setOnClickListener(openPaywallScreen)
                btnSubscribe.setOnClickListener(openPaywallScreen)

                lytSubscribePopup.setVisible()
            }
        }
    }

    /**
     * Caps the pool per view type: up to 15 text and 15 image holders are kept for reuse, and
     * twitter holders are never kept.
     */
    private fun initViewPager() {
        lifecycleScope.launch {
            scope.get<RecyclerView.RecycledViewPool>().run {
                setMaxRecycledViews(TypeViewHolder.TYPE_TEXT.id, 15)
                setMaxRecycledViews(TypeViewHolder.TYPE_IMAGE.id, 15)
                setMaxRecycledViews(TypeViewHolder.TYPE_TWITTER.id, 0)
            }
        }

        vpArticle.offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
        vpArticle.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Indexes articleList directly, so articleList must hold the same items given to
                // the adapter.
                val articleUrlTag = articleList[position].articleId
                articleViewModel.articleUrlTag = articleUrlTag
                super.onPageSelected(position)
                updateCurrentFragment(position)
                PlayerStateManager.hasOverlayBeenOpened.value = false
                // The player's status is flagged to change only when the player is currently
                // visible.
                PlayerStateManager.shouldChangePlayerStatus.value = PlayerStateManager.isVisible.value == true
                //ajout d'un listener personnalisé quand on change de page
                val listener = playerViewModel.addPlaylistListener(articleViewModel, this@ArticleActivity)
                // Swaps listeners on the shared player: the previous one is removed before the new
                // one is added and remembered, and when no listener is returned the old one stays.
                listener?.let {
                    val exoPlayer = PlayerStateManager.player.value
                    playlistListener?.let { old -> exoPlayer?.removeListener(old) }
                    exoPlayer?.addListener(it)
                    playlistListener = it
                }
            }
        })
        vpArticle.adapter = adapter
        vpArticle.reduceDragSensitivity()
        // The pager always gets at least one page: with no list, one entry is built from
        // articleInfo when present, otherwise from the bare articleId and articleUrl with blank
        // text fields; uniqueId falls back to -1.
        if (articleList.isEmpty()) {
            val info = articleInfo
            if (info != null) {
                articleList.add(ArticleViewData(
                    articleInfo?.uniqueId ?: -1, info.articleId, info.articleIdOldApi, info.articleTitle,
                    info.articleType, info.articleAccess, info.articleSectionUrl, info.articleIsPremium,
                    ProfileManager.isPremium, articleUrl
                ))
            } else {
                articleList.add(ArticleViewData(
                    articleInfo?.uniqueId ?: -1, articleId, "", "", "",
                    "", "", false, ProfileManager.isPremium, articleUrl
                ))
            }
        }
        adapter.refreshData(articleList)
        // Opens on the launched article by matching uniqueId, without animation; with no match the
        // pager stays on its first page.
        articleList.find { it.uniqueId == articleInfo?.uniqueId }?.let {
            vpArticle.setCurrentItem(articleList.indexOf(it), false)
        }
    }

    /**
     * Looks up the page fragment by a tag made of "f" plus the adapter's item id. If it is not
     * attached yet, the lookup retries every second until it succeeds. The position is recorded
     * only on success, so a reselection of the same page is skipped only once its fragment was
     * found.
     */
    private fun updateCurrentFragment(position: Int) {
        if (currentFragmentPosition != position) {
            val fragment = supportFragmentManager.findFragmentByTag("f" + adapter.getItemId(position))
            currentFragment = fragment as? FragmentBottomBarInterface
            if (currentFragment != null) {
                currentFragmentPosition = position
                (currentFragment as FragmentBottomBarInterface)
                    .onFragmentSelected()
            } else {
                // Fragment not attached yet, retry later
                Handler().postDelayed({ updateCurrentFragment(position) }, 1000)
            }
        }
    }

    /**
     * Both popup checks follow the launch flag, so a web-view launch with popupsEnabled false
     * suppresses ads and in-app messages.
     */
    override fun isAdsAuthorized() = popupsEnabled

    override fun isBatchMessagesAuthorized() = popupsEnabled

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity's listener from the shared player, which outlives this screen, so
        // the player stops calling into a destroyed activity.
        playlistListener?.let { PlayerStateManager.player.value?.removeListener(it) }
        playlistListener = null
        removeErrorObserver()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList(ARG_ARTICLE_LIST_ID, articleList)
        outState.putString(ARG_ARTICLE_ID, articleId)
        outState.putString(ARG_ARTICLE_TOKEN, articleToken)
        outState.putString(ARG_ARTICLE_URL, articleUrl)
        outState.putBoolean(ARG_POPUPS_ENABLED, popupsEnabled)
        // The entries are written before super so they are part of the bundle handed back to
        // onCreate.
        super.onSaveInstanceState(outState)
    }

    /**
     * A FragmentListener page can consume back by returning true; every other case, including no
     * current page, falls back to the default behaviour.
     */
    override fun onBackPressed() {
        currentFragment?.let { currentFragment ->
            if (currentFragment is FragmentListener) {
                if (!currentFragment.onBackPressed())
                    super.onBackPressed()
            } else
                super.onBackPressed()
        } ?: super.onBackPressed()
    }

    override fun getLoadingLayout(): View = loadingProgressbar

    /**
     * Snackbars are anchored above the bottom bar.
     */
    override fun getAnchorViewForSnackBar(): View? = lytBottomBar

    fun setBottomBarVisibility(isVisible: Boolean) {
        // Returns quietly when called before onCreate has assigned the bar.
        if (!::lytBottomBar.isInitialized) return
        if (isVisible)
            lytBottomBar.setVisible()
        else
            lytBottomBar.setGone()
    }

    /**
     * Hides the spinner and posts the generic error message to ErrorManager.recentError; the
     * screen is closed only when asked.
     */
    private fun displayError(closeActivity: Boolean) {
        loadingProgressbar.setInvisible()
        ErrorManager.recentError.postValue(R.string.global_error_message)

        if (closeActivity)
            finish()
    }

    // region Views
    private fun initUI() {
        // region Bottom navigation bar
        btnCloseArticle.setOnClickListener { super.onBackPressed() }
        // Dynamic messages are switched with false before the settings sheet opens;
        // onDismissDisplayParamsFragment calls updateDynamicMessagesParams again with its default
        // when the sheet closes.
        btnFontParams.setOnClickListener {
            ATManager.sendGesture(GestureName.OPEN.value, Chapter1.READ_SETTINGS)
            updateDynamicMessagesParams(false)
            ArticleDisplayParamsFragment
                .newInstance()
                .show(supportFragmentManager, "ArticleDisplayParamsFragment")
        }
        btnGift.setOnClickListener {
            // 500 ms debounce: a second tap 300 ms after the first returns early and leaves
            // mLastClickTime unchanged.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return@setOnClickListener
            } else {
                mLastClickTime = SystemClock.elapsedRealtime()
            }

            val isConnected  = ProfileManager.observeIsConnected().value
            val mainBottomSheetDialogFragment = MainBottomSheetDialogFragment.newInstance()
            val args = Bundle()

            // Connected non-subscribers, subscribers who are not connected, and users who are
            // neither each get the bottom sheet with a matching calledFrom value, unless a sheet
            // is already shown. The last branch, which opens the gift dialog, is reached by
            // connected subscribers and whenever a sheet is already shown.
            if (isConnected == true && !ProfileManager.isPremium && !MainBottomSheetDialogFragment.shown) {
                args.putString("calledFrom", "fromArticleConnectedNotSubscribed")
                mainBottomSheetDialogFragment.arguments = args
                mainBottomSheetDialogFragment.show(supportFragmentManager, "MainBottomSheetDialogFragment")
            } else if (isConnected != true && ProfileManager.isPremium && !MainBottomSheetDialogFragment.shown) {
                args.putString("calledFrom", "fromArticleSubscribedNotConnected")
                mainBottomSheetDialogFragment.arguments = args
                mainBottomSheetDialogFragment.show(supportFragmentManager, "MainBottomSheetDialogFragment")
            } else if (isConnected != true && !ProfileManager.isPremium && !MainBottomSheetDialogFragment.shown)  {
                args.putString("calledFrom", "fromArticleNotSubscribedNotConnected")
                mainBottomSheetDialogFragment.arguments = args
                mainBottomSheetDialogFragment.show(supportFragmentManager, "MainBottomSheetDialogFragment")
            } else if (isConnected == true || ProfileManager.isPremium || MainBottomSheetDialogFragment.shown) {
                ATManager.sendGesture(GestureName.OPEN.value, Chapter1.OFFER_ARTICLE)
                updateDynamicMessagesParams(false)
                val fragment = GiftArticlesFragment.newInstance()
                val bundle = Bundle()
                // Title and id come from the selected article and default to empty strings when
                // none is selected yet.
                bundle.putString(ARG_ARTICLE_TITLE, articleActivityViewModel.selectedArticleData.value?.title ?: "")
                bundle.putString(ARG_ARTICLE_ID, articleActivityViewModel.selectedArticleData.value?.articleIds?.first ?: "")
                bundle.putInt(ARG_REMAINING_OFFERED_ARTICLE, numberOfRemainingArticles)
                fragment.arguments = bundle
                fragment.show(supportFragmentManager, "GiftArticlesFragment")
            }
        }

        // endregion
    }

    /**
     * Toggles the favourite first, then shows the bottom sheet with calledFrom set to
     * fromFavorisConnected.
     */
    fun showDialogAfterConnexion(selectedArticleData: SelectedArticleData) {
        articleActivityViewModel.addOrDeleteArticleFavorite(
            selectedArticleData.articleIds,
            articleActivityViewModel.hasBeenRead
        )
        val mainBottomSheetDialogFragment = MainBottomSheetDialogFragment.newInstance()
        val args = Bundle()
        args.putString("calledFrom", "fromFavorisConnected")
        mainBottomSheetDialogFragment.arguments = args
        mainBottomSheetDialogFragment.show(supportFragmentManager, "MainBottomSheetDialogFragment")
    }

    private fun setupBottomBarButtons(selectedArticleData: SelectedArticleData) {
        // Appends the selected article's first id to the persisted hasBeenRead list without
        // duplicates; e.g. a stored [a, b] with id b stays [a, b], and with id c becomes [a, b,
        // c].
        tinyDB = TinyDB(this)

        var listArticlesIds = mutableListOf<String>()
        if (tinyDB.getListString("hasBeenRead").size == 0)
            listArticlesIds.add(selectedArticleData.articleIds.first)
        else {
            listArticlesIds = tinyDB.getListString("hasBeenRead")
            if (!tinyDB.getListString("hasBeenRead").contains(selectedArticleData.articleIds.first))
                listArticlesIds.add(selectedArticleData.articleIds.first)
        }
        tinyDB.putListString("hasBeenRead", listArticlesIds)

        // Bookmark article
        articleActivityViewModel.observeHasBeeReadArticlesId(selectedArticleData.articleIds)
            .observe(this) { articleHasBeenReadResult ->
                // Check if article has been read
                articleActivityViewModel.hasBeenRead = articleHasBeenReadResult.hasBeenRead
            }
        // Both observers are added again on every call, one pair per selected article; the id
        // check drops favourite results for an article that is no longer selected.
        articleActivityViewModel.observeBookmarkIsInFavorite(selectedArticleData.articleIds)
            .observe(this) {
                val getCurrentArticleId =
                    articleActivityViewModel.selectedArticleData.value?.articleIds?.first
                if (getCurrentArticleId == it.articleId) {
                    // Update favorite button state
                    articleActivityViewModel.isArticleInFavorite = it.isFavorite
                    initFavoriteButton(it.isFavorite)
                }
            }
        // Web-view articles get no bookmark or font settings, and here the gift button is shown
        // only for native articles when the gift config enables it.
        if (selectedArticleData.isWebView) {
            btnBookmark.setGone()
            btnFontParams.setGone()
        } else {
            btnBookmark.setOnClickListener {
                btn_bookmark_Clicked = true
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return@setOnClickListener
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime()
                }

                // A blank article id makes the click do nothing.
                if (selectedArticleData.articleIds.first.isNotBlank()) {
                    val isConnected  = ProfileManager.observeIsConnected().value
                    val mainBottomSheetDialogFragment = MainBottomSheetDialogFragment.newInstance()
                    val args = Bundle()


                    // Not connected and not yet a favourite: shows the sign-in sheet and waits for
                    // a connection. Once connected, the sheet is dismissed and every connection
                    // observer owned by this activity is removed. The bookmark is then added,
                    // through the post-sign-in dialog when no favourite was added before.
                    if (isConnected != true && !articleActivityViewModel.isArticleInFavorite && !MainBottomSheetDialogFragment.shown && btn_bookmark_Clicked) {
                        btn_bookmark_Clicked = false
                        args.putString("calledFrom", "fromFavorisNotConnected")
                        mainBottomSheetDialogFragment.arguments = args
                        mainBottomSheetDialogFragment.show(supportFragmentManager, "MainBottomSheetDialogFragment")
                        ProfileManager.observeIsConnected().observe(this) {
                            if (it) {
                                mainBottomSheetDialogFragment.dismiss()
                                ProfileManager.observeIsConnected().removeObservers(this)
                                if (!localStorage.isArticleHasBeenAlreadyAddedToFavorite())
                                    showDialogAfterConnexion(selectedArticleData)
                                else
                                    articleActivityViewModel.addOrDeleteArticleFavorite(
                                        selectedArticleData.articleIds,
                                        articleActivityViewModel.hasBeenRead
                                    )
                            }
                        }
                    } else if (isConnected == true && !articleActivityViewModel.isArticleInFavorite && !localStorage.isArticleHasBeenAlreadyAddedToFavorite() && !MainBottomSheetDialogFragment.shown && btn_bookmark_Clicked) {
                        // A connected user adding a first-ever favourite gets the dialog, which
                        // also toggles the favourite.
                        btn_bookmark_Clicked = false
                        showDialogAfterConnexion(selectedArticleData)
                    } else if (isConnected == true || articleActivityViewModel.isArticleInFavorite || MainBottomSheetDialogFragment.shown || !btn_bookmark_Clicked) {
                        // Every remaining case toggles the favourite directly.
                        articleActivityViewModel.addOrDeleteArticleFavorite(
                            selectedArticleData.articleIds,
                            articleActivityViewModel.hasBeenRead
                        )
                    }


                }
            }

            btnBookmark.setVisible()
            btnFontParams.setVisible()

            if (FirebaseRC.giftArticleConfig.isGiftArticleEnabled) {
                btnGift.setVisible()
            }
        }

        // Share article
        btnShare.setOnClickListener {
            // The title is also used as the subtitle; sharing runs and the event is sent only when
            // both title and url are non-null.
            ArticleSharedData.title = selectedArticleData.title
            ArticleSharedData.subtitle = selectedArticleData.title
            ArticleSharedData.url = selectedArticleData.url
            if (ArticleSharedData.title != null && ArticleSharedData.url != null) {
                Utils.share(this, ArticleSharedData, false)
                BatchManager.sendEvent(BatchManager.BatchEvent.SHARED_ARTICLE, ArticleSharedData.title)
            }
        }
    }

    private fun initFavoriteButton(isFavorite: Boolean) {
        if (isFavorite)
            btnBookmark.setImageResource(R.drawable.ic_vector_bookmark_selected)
        else
            btnBookmark.setImageResource(R.drawable.ic_vector_bookmark_unselected)
    }
    // endregion

    override fun onDismissDisplayParamsFragment() {
        // Restores dynamic messages with the default argument once the display settings are
        // closed.
        updateDynamicMessagesParams()
    }
}
