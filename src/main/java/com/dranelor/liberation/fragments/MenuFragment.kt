/*
 * Builds the app's menu tab: a search entry, an account button, a rubric list the user can reorder
 * by dragging, a subscription offer card, settings shortcuts and the about links. onViewCreated
 * binds every view and then runs the init and observe steps in a fixed order, so the adapter and
 * drag helper exist before LiveData can push rubrics into them. A drag sets isRubricListModified,
 * and the new order is saved once, on pause or when the tab is hidden. The offer card follows
 * premium status from ProfileManager LiveData and is re-evaluated when the tab is shown again.
 * Tapping the privacy policy row starts the consent flow, and the consentManagerStatus observer
 * unwinds it.
 */
package com.dranelor.liberation.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.BuildConfig
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.MenuScreen
import com.dranelor.liberation.activities.MenuScreensActivity
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.activities.RubricPagerActivity
import com.dranelor.liberation.activities.SearchActivity
import com.dranelor.liberation.adapters.RubricAdapter
import com.dranelor.liberation.common.PopupsManager
import com.dranelor.liberation.common.activities.BaseActivityInterface
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.dranelor.liberation.common.managers.ConsentManagerStatus
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.common.tools.android.getVersion
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.firebase.objects.IAPSubscription
import com.dranelor.liberation.firebase.objects.PartnerApp
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.DebugManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.PurchaseManager
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.sdk.SDKManager
import com.dranelor.liberation.tools.MailHelper
import com.dranelor.liberation.viewmodels.MenuViewModel
import com.dranelor.liberation.viewmodels.ProfileViewModel
import com.dranelor.liberation.views.HoFDialog
import com.dranelor.liberation.views.menu.MyItemTouchHelperCallback
import com.dranelor.liberation.views.menu.RubricListMoveListener
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Reacts to both hide/show and resume/pause callbacks, so page tags, saving and the offer refresh
 * are handled on each path.
 */
class MenuFragment : BaseFragment(), OnTabDoubleTapListener {

    companion object {
        fun newInstance(): MenuFragment = MenuFragment()

        /**
         * Matched by exact equality against the account label's default text colour to choose the
         * dark red circle background; any other colour gets the light variant.
         */
        private const val colorCodeOfTextInDarkMode = -0x21000001
    }

    // ATTRIBUTS
    private val viewModel: MenuViewModel by viewModel()
    /**
     * Both view models and the consent manager are resolved lazily by Koin on first access.
     */
    private val profileViewModel: ProfileViewModel by viewModel()
    private val consentManager: ConsentManagerInterface by inject()

    /**
     * Assigned in onViewCreated before any binder runs; bindRegularOffer and bindIntroductoryOffer
     * read their wording from offerMonthly.
     */
    private lateinit var offerMonthly: IAPSubscription
    private lateinit var offerAnnual: IAPSubscription

    private lateinit var svMenu: NestedScrollView
    private lateinit var lytSearch: FrameLayout
    private lateinit var ivSearchIcon: ImageView
    private lateinit var tvSearchText: TextView
    private lateinit var btnMenuMyAccount: ImageButton
    private lateinit var tvMenuMyAccount: TextView
    private lateinit var rvMenuRubrics: RecyclerView
    private lateinit var viewMenuRubrics: View
    private lateinit var lytOfferMenu: MaterialCardView
    private lateinit var pbOfferMonthly: ProgressBar
    private lateinit var tvOfferPrice: TextView
    private lateinit var tvOfferPeriod: TextView
    private lateinit var tvOfferDefaultPrice: TextView
    private lateinit var btnSubscribe: AppCompatButton

    private lateinit var tvMenuAboutLabel: TextView
    private lateinit var tvMenuAboutPrivacy: TextView
    private lateinit var tvMenuAboutLegals: TextView
    private lateinit var tvMenuAboutPrivacyPolicy: TextView
    private lateinit var tvMenuAboutContact: TextView
    private lateinit var tvMenuAboutVersion: TextView

    private lateinit var btnMenuNotifications: ImageButton
    private lateinit var tvMenuNotifications: TextView

    private lateinit var btnMenuTextSizeConf: ImageButton
    private lateinit var tvMenuTextSizeConf: TextView

    private lateinit var btnMenuDisplay: ImageButton
    private lateinit var tvMenuDisplay: TextView


    /**
     * Set by the drag callback and cleared by saveRubricsList, so a burst of moves produces a
     * single save.
     */
    private var isRubricListModified = false

    /**
     * Both are created in initRubricList; onStartDrag goes through itemTouchHelper, so a drag
     * started before that call is ignored.
     */
    private var rubricsAdapter: RubricAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads the root by the status bar height so the menu starts below it; the insets are
        // returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view, { v: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.updatePadding(top = insets.top)
            windowInsets
        })

        // Re-read from remote config each time the view is created, so a new view picks up the
        // current offer wording.
        offerMonthly = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY)
        offerAnnual = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.ANNUAL)

        // The `!!` turns an id missing from fragment_menu into an immediate NullPointerException
        // here, rather than a failure later on a lateinit access.
        svMenu = view.findViewById(R.id.svMenu)!!
        lytSearch = view.findViewById(R.id.lytSearch)!!
        ivSearchIcon = view.findViewById(R.id.ivSearchIcon)!!
        tvSearchText = view.findViewById(R.id.tvSearchText)!!

        btnMenuMyAccount = view.findViewById(R.id.btnMenuMyAccount)!!
        tvMenuMyAccount = view.findViewById(R.id.tvMenuMyAccount)!!

        rvMenuRubrics = view.findViewById(R.id.rvMenuRubrics)!!
        viewMenuRubrics = view.findViewById(R.id.viewMenuRubrics)!!

        lytOfferMenu = view.findViewById(R.id.lytOfferMenu)!!
        pbOfferMonthly = view.findViewById(R.id.pbOfferMonthly)!!
        tvOfferPrice = view.findViewById(R.id.tvOfferPrice)!!
        tvOfferPeriod = view.findViewById(R.id.tvOfferPeriod)!!
        tvOfferDefaultPrice = view.findViewById(R.id.tvOfferDefaultPrice)!!
        btnSubscribe = view.findViewById(R.id.btnSubscribe)!!

        tvMenuAboutLabel = view.findViewById(R.id.tvMenuAboutLabel)!!
        tvMenuAboutPrivacy = view.findViewById(R.id.tvMenuAboutPrivacy)!!
        tvMenuAboutLegals = view.findViewById(R.id.tvMenuAboutLegals)!!
        tvMenuAboutPrivacyPolicy = view.findViewById(R.id.tvMenuAboutPrivacyPolicy)!!
        tvMenuAboutContact = view.findViewById(R.id.tvMenuAboutContact)!!
        tvMenuAboutVersion = view.findViewById(R.id.tvMenuAboutVersion)!!

        btnMenuNotifications = view.findViewById(R.id.btnMenuNotifications)!!
        tvMenuNotifications = view.findViewById(R.id.tvMenuNotifications)!!

        btnMenuTextSizeConf = view.findViewById(R.id.btnMenuTextSizeConf)!!
        tvMenuTextSizeConf = view.findViewById(R.id.tvMenuTextSizeConf)!!

        btnMenuDisplay = view.findViewById(R.id.btnMenuDisplay)!!
        tvMenuDisplay = view.findViewById(R.id.tvMenuDisplay)!!


        // initRubricList must come before observeData, because the rubric observer fills
        // rubricsAdapter through a safe call and would silently skip the list if the adapter were
        // still null.
        initRubricList()
        initView()
        observeData()
        observeDataDebug()
        initListeners()
        setVersionName()
    }

    override fun onResume() {
        super.onResume()
        // isFragmentJustCreated comes from BaseFragment; the first resume sends no MENU tag, and
        // later resumes send one only while the tab is shown.
        if (!isFragmentJustCreated && isVisible) {
            ATManager.sendPageTag(ATManager.PageName.MENU.value, ATManager.Chapter1.MENU.value, null, ATManager.PageTemplate.NAVIGATION)
        }
        // Cleared on the first resume, after which onHiddenChanged also starts sending page tags.
        if (isFragmentJustCreated) {
            isFragmentJustCreated = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Persists a pending reorder whenever the fragment leaves the foreground.
        saveRubricsList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Showing the tab re-reads ProfileManager.isPremium directly, so the offer card is correct
        // even if no premium LiveData emission arrived while the tab was hidden.
        if (!hidden) {
            refreshUI(ProfileManager.isPremium)
        } else {
            saveRubricsList()
        }

        // Interstitials are blocked only while the menu is being shown after its first resume;
        // hiding the tab, or showing it before that first resume, allows them again.
        if (!isFragmentJustCreated && !hidden) {
            ATManager.sendPageTag(ATManager.PageName.MENU.value, ATManager.Chapter1.MENU.value, null, ATManager.PageTemplate.NAVIGATION)
            PopupsManager.setCanDisplayInterstitial(false)
        } else {
            PopupsManager.setCanDisplayInterstitial(true)
        }

        super.onHiddenChanged(hidden)
    }

    /**
     * Example: two drags followed by a pause trigger one save and one PERSONALIZE tag; a second
     * pause does nothing because the flag was cleared first. The adapter's list is copied with
     * toMutableList before it is passed to RubricManager.
     */
    private fun saveRubricsList() {
        if (isRubricListModified) {
            isRubricListModified = false
            rubricsAdapter?.getRubrics()?.let { RubricManager.saveRubricListUpdates(it.toMutableList()) }
            ATManager.sendPageTag(ATManager.PageName.PERSONALIZE.value, ATManager.Chapter1.MENU.value, null, ATManager.PageTemplate.NAVIGATION)
        }
    }

    /**
     * Menu tab tapped again
     */
    override fun onTabDoubleTap() {
        // Brings the menu back to its top when the tab is tapped again.
        svMenu.smoothScrollTo(0, 0)
    }


    // REGION I. CLICK EVENT LOGIC

    interface RubricOnClickListener {
        fun onClick(rubric: Rubric)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * Receives a tap on a partner app row of the menu.
     */
    interface PartnerAppOnClickListener {
        fun onClick(partnerApp: PartnerApp)
    }

    /**
     * Webview rubrics open their url in ArticleActivity's web view, and other rubrics open
     * RubricPagerActivity; nothing happens while the fragment is detached and context is null.
     */
    private val onRubricClickListener: RubricOnClickListener = object : RubricOnClickListener {
        override fun onClick(rubric: Rubric) {
            context?.let {
                if (rubric.isWebview) {
                    ArticleActivity.launchWebView(it, rubric.url)
                } else {
                    RubricPagerActivity.launch(it, rubric)
                }
            }
        }

        override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
            // Called when a drag handle is pressed, handing the row to ItemTouchHelper without
            // waiting for a long press.
            itemTouchHelper?.startDrag(viewHolder)
        }
    }

    private fun debugMenuLongClick(view: View): Boolean {
        // Returns true, consuming the long click, only when the fragment is added, because
        // requireFragmentManager throws otherwise.
        if (isAdded) {
            DebugManager.displayDebugMenu(requireFragmentManager())
            return true
        }

        return false
    }

    // REGION II. INITIALISATION LOGIC

    private fun initListeners() {
        // ABOUT
        tvMenuAboutPrivacy.setOnClickListener {
            // The third argument is false for both legal pages; the URLs come from the remote
            // account config.
            ArticleActivity.launchWebView(requireContext(), FirebaseRC.accountConfig.privacyUrl, false)
        }
        tvMenuAboutLegals.setOnClickListener {
            ArticleActivity.launchWebView(requireContext(), FirebaseRC.accountConfig.termAndConditionUrl, false)
        }
        tvMenuAboutPrivacyPolicy.setOnClickListener {
            // Enables Batch do-not-disturb and shows the activity's blocking progress bar; the
            // consentManagerStatus observer in observeData undoes both. Both casts throw if the
            // host activity is not HomeActivity.
            BatchManager.setDoNotDisturbEnabled(true)
            (requireActivity() as HomeActivity).updateBlockingProgressBar(true)
            consentManager.prepareConsentLib((requireActivity() as HomeActivity).getRootLayout())
        }
        tvMenuAboutContact.setOnClickListener {
            MailHelper().launchContactMail(requireActivity())
        }

        // PARAMETERS SCREENS
        btnMenuNotifications.setOnClickListener {
            // Each settings entry has an icon and a label that open the same MenuScreensActivity
            // screen; nothing opens while the fragment is detached.
            context?.let { MenuScreensActivity.launch(it, MenuScreen.NOTIFICATION_CONF) }
        }
        tvMenuNotifications.setOnClickListener {
            context?.let { MenuScreensActivity.launch(it, MenuScreen.NOTIFICATION_CONF) }
        }

        btnMenuTextSizeConf.setOnClickListener {
            context?.let { MenuScreensActivity.launch(it, MenuScreen.TEXT_SIZE_CONF) }
        }
        tvMenuTextSizeConf.setOnClickListener {
            context?.let { MenuScreensActivity.launch(it, MenuScreen.TEXT_SIZE_CONF) }
        }

        btnMenuDisplay.setOnClickListener {
            context?.let { MenuScreensActivity.launch(it, MenuScreen.DISPLAY_CONF) }
        }
        tvMenuDisplay.setOnClickListener {
            context?.let { MenuScreensActivity.launch(it, MenuScreen.DISPLAY_CONF) }
        }
    }

    private fun initView() {
        // The search row is wired to open SearchActivity only when search is enabled; otherwise
        // its three views are set invisible and get no click handler.
        if (viewModel.isSearchEnabled()) {
            lytSearch.setVisible()
            ivSearchIcon.setVisible()
            tvSearchText.setVisible()

            lytSearch.setOnClickListener {
                activity?.let {
                    val intent = Intent(it, SearchActivity::class.java)
                    // Animates lytSearch into SearchActivity as a shared element;
                    // "search_transition" must match the transition name of the view it pairs with
                    // there.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(it, lytSearch, "search_transition")
                    startActivity(intent, options.toBundle())
                }
            }

        } else {
            lytSearch.setInvisible()
            ivSearchIcon.setInvisible()
            tvSearchText.setInvisible()
        }

        btnMenuMyAccount.setOnClickListener {
            // Connected or premium users open the account settings screen; everyone else is sent
            // to the browser login flow.
            if (ProfileManager.isConnected || ProfileManager.isPremium) {
                context?.let {
                    MenuScreensActivity.launch(it, MenuScreen.ACCOUNT_CONF)
                }
            } else {
                profileViewModel.loginWithBrowser(requireContext())
            }
        }
    }

    private fun initRubricList() {
        // The callback reports reorders through RubricListMoveListener, which only raises the
        // flag; saving is deferred to saveRubricsList.
        itemTouchHelper = ItemTouchHelper(MyItemTouchHelperCallback(object : RubricListMoveListener {
            override fun onRubricListOrderChanged() {
                isRubricListModified = true
            }
        }))
        itemTouchHelper!!.attachToRecyclerView(rvMenuRubrics)

        rubricsAdapter = RubricAdapter(onRubricClickListener)
        rvMenuRubrics.setHasFixedSize(true)
        rvMenuRubrics.adapter = rubricsAdapter

        context?.let {
            // Vertical scrolling is turned off so the outer NestedScrollView scrolls the whole
            // menu, with the list laid out at full height inside it. The layout manager is set
            // only when a context is available.
            rvMenuRubrics.layoutManager = object : LinearLayoutManager(it) {
                override fun canScrollVertically() = false
            }
        }
    }

    private fun observeData() {
        ProfileManager.observeIsConnected().observe(viewLifecycleOwner, Observer {
            // Comparing with true treats a null value like a disconnected state, so the sign-in
            // wording and the red circle are shown.
            if (it == true) {
                tvMenuMyAccount.text = getString(R.string.screen_title_menu_item_my_account)
                btnMenuMyAccount.setImageResource(R.drawable.ic_user_disconnected_theme)
                btnMenuMyAccount.setBackgroundDrawable(resources.getDrawable(R.drawable.background_circle_yellow))
            } else {
                // Chooses the dark or light red circle by checking whether the label currently has
                // the dark-mode text colour.
                if (tvMenuMyAccount.textColors.defaultColor == colorCodeOfTextInDarkMode) {
                    btnMenuMyAccount.setBackgroundDrawable(resources.getDrawable(R.drawable.background_circle_red_dark))

                } else {
                    btnMenuMyAccount.setBackgroundDrawable(resources.getDrawable(R.drawable.background_circle_red))

                }
                // Clears the icon so only the coloured circle shows while signed out.
                btnMenuMyAccount.setImageResource(android.R.color.transparent)
                tvMenuMyAccount.text = getString(R.string.screen_title_menu_item_sign_in)
            }
        })

        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner, {
            refreshUI(it)
        })

        RubricManager.appVisibleRubrics.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // A null value is ignored. An empty list hides the section without calling
                // setList, so the adapter keeps its previous rows until a non-empty list arrives.
                if (it.size <= 0) {
                    viewMenuRubrics.visibility = View.GONE
                } else {
                    viewMenuRubrics.visibility = View.VISIBLE
                    rubricsAdapter?.setList(it)
                }
            }
        })

        // INITIALIZED opens the consent review; READY turns do-not-disturb off and refreshes
        // consent in the SDKs; ERROR turns it off, hides the bar and shows a snackbar; UI_READY
        // only hides the bar and leaves do-not-disturb on until a later status; any other status
        // turns it off and hides the bar.
        consentManager.consentManagerStatus.observe(viewLifecycleOwner, {
            when (it) {
                ConsentManagerStatus.ON_CONSENT_INITIALIZED -> {
                    // You can launch the consent UI immediately here.
                    consentManager.reviewConsent()
                }

                ConsentManagerStatus.ON_CONSENT_READY -> {
                    BatchManager.setDoNotDisturbEnabled(false)
                    SDKManager.onRefreshConsent(requireActivity())
                }

                ConsentManagerStatus.ON_CONSENT_ERROR -> {
                    BatchManager.setDoNotDisturbEnabled(false)
                    (requireActivity() as HomeActivity).updateBlockingProgressBar(false)
                    (requireActivity() as BaseActivityInterface).displaySnackBar(R.string.privacy_unknown_error)
                }

                ConsentManagerStatus.ON_UI_READY -> (requireActivity() as HomeActivity).updateBlockingProgressBar(false)

                else -> {
                    BatchManager.setDoNotDisturbEnabled(false)
                    (requireActivity() as HomeActivity).updateBlockingProgressBar(false)
                }
            }
        })
    }

    private fun observeDataDebug() {
        // Only in builds with DEBUG_MENU. Each debug toggle re-runs refreshUI with
        // ProfileManager.isPremium rather than the emitted value.
        if (BuildConfig.DEBUG_MENU) {
            DebugManager.isConnectedLiveData.observe(viewLifecycleOwner, {
                refreshUI(ProfileManager.isPremium)
            })

            DebugManager.isPremiumLiveData.observe(viewLifecycleOwner, {
                refreshUI(ProfileManager.isPremium)
            })
        }
    }

    private fun refreshUI(isPremium: Boolean) {
        // Premium users never see the offer card; for everyone else the card is rebound on each
        // refresh so its prices stay current.
        if (isPremium) {
            lytOfferMenu.setGone()
        } else {
            lytOfferMenu.setVisible()
            initSubscriberBlock()
        }
    }

    private fun initSubscriberBlock() {
        pbOfferMonthly.setGone()

        // Monthly SKU
        val monthlySkuDetail = PurchaseManager.getOfferDetails(SubscribeOfferType.MONTHLY)
        val billySkuWording = monthlySkuDetail?.billySkuWording

        when {
            // The first matching case wins. Example: no past purchase, an introductoryPrice of ""
            // and a trialPeriod of "P1M" skip the introductory case and bind the trial offer. A
            // past purchase always binds the regular offer, and null details end in the regular
            // offer too.
            PurchaseManager.hasAlreadyPurchase -> bindRegularOffer()
            !billySkuWording?.introductoryPrice.isNullOrEmpty() -> bindIntroductoryOffer()
            !billySkuWording?.trialPeriod.isNullOrEmpty() -> bindTrialOffer()
            else -> bindRegularOffer()
        }

        // Offer Click
        btnSubscribe.setOnClickListener {
            // The listener is replaced on every refresh and always opens the full paywall,
            // whichever offer is displayed.
            PaywallFullActivity.launch(requireContext())
        }
    }

    private fun bindRegularOffer() {
        // The regular offer shows the default description alone, so the secondary price line is
        // hidden.
        tvOfferPrice.text = offerMonthly.defaultOfferFullDescription
        tvOfferDefaultPrice.setGone()
    }

    private fun bindIntroductoryOffer() {
        tvOfferPrice.text = offerMonthly.introductoryOfferFullDescription
        tvOfferDefaultPrice.setVisible()

        // The secondary line shows the default monthly price that applies once the introductory
        // price ends.
        tvOfferDefaultPrice.text = getString(R.string.screen_text_menu_offer_default_price_after_promo, offerMonthly.defaultOfferFullDescription)

    }

    private fun bindTrialOffer() {
        // Trial wording is built by PurchaseManager and fills tvOfferPeriod; the secondary line
        // gets the price that applies after the trial.
        tvOfferPeriod.text = PurchaseManager.getTrialPeriod(requireContext(), SubscribeOfferType.MONTHLY)
        tvOfferDefaultPrice.setVisible()
        tvOfferDefaultPrice.text = PurchaseManager.getRegularOfferTextAfterPromo(requireContext(), SubscribeOfferType.MONTHLY)
    }

    private fun setVersionName() {
        // Skipped while detached. A long press on the version text opens HoFDialog under the tag
        // "HoF", and returning true consumes the long press.
        context?.let {
            tvMenuAboutVersion.text = getString(R.string.screen_title_menu_version, getVersion(it))
            tvMenuAboutVersion.setOnLongClickListener {
                HoFDialog.newInstance().show(requireFragmentManager(), "HoF")
                true
            }
        }
    }
}
