/*
 * Shows a subscription paywall with a monthly and an annual offer, lets the user pick one and
 * starts the purchase for it. onCreate reads both offers from remote config and binds every view.
 * It then fills in prices once PurchaseManager reports its offers ready, either at once or later
 * through purchaseRequestReceived. setOfferPrice picks a wording for each card from the store SKU
 * details: regular, introductory, or (monthly card only) trial. updateOfferUI only swaps colours
 * and radio checks between the two cards. The subscribe button reads which radio is checked, runs
 * BillingFlowViewModel and reacts to its BillResponse, while a premium-status observer closes the
 * screen.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.android.material.button.MaterialButton
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.AdjustManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.firebase.objects.IAPSubscription
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.PurchaseManager
import com.dranelor.liberation.viewmodels.BillResponse
import com.dranelor.liberation.viewmodels.BillingFlowViewModel

import kotlin.LazyThreadSafetyMode

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

/**
 * This class is used to manage Paywall behaviour.
 * It contains 2 offers (Monthly and Yearly)
 */
class PaywallFullActivity: MainBaseActivity() {

    /**
     * Resolved from the activity's Koin scope on first access, which only happens inside the
     * subscribe click listener, so the view model is not created until the user taps subscribe.
     */
    @OptIn(KoinInternalApi::class)
    private val billingFlowViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get<BillingFlowViewModel>() }
    /**
     * Both offers are filled from remote config at the top of onCreate; the titles, engagement
     * lines and full price descriptions shown on the cards come from them, not from the store.
     */
    private lateinit var offerMonthly: IAPSubscription
    private lateinit var offerAnnual: IAPSubscription
    /**
     * Every view field below is bound once in onCreate with a non-null assertion, so a layout
     * lacking any of these ids makes onCreate throw rather than leave a field unset.
     */
    private lateinit var btnPayfullSubscribe: MaterialButton
    private lateinit var btnPaywallSignIn: MaterialButton
    private lateinit var gViewOr: Group
    private lateinit var ivPaywallClose: ImageView
    private lateinit var lytProgressBar: FrameLayout
    private lateinit var tvLandingPageFirstAdvantage: TextView
    private lateinit var tvLandingPageFourthAdvantage: TextView
    private lateinit var tvLandingPageSecondAdvantage: TextView
    private lateinit var tvLandingPageThirdAdvantage: TextView
    private lateinit var tvPayfullConditionsLink: TextView
    private lateinit var tvPayfullConfidentialPolicy: TextView
    private lateinit var tvPayfullLegals: TextView
    private lateinit var tvPayfullNoArticlesTitle: TextView
    private lateinit var pbOfferMonthly: ProgressBar
    private lateinit var rbMonthlyOffer: RadioButton
    private lateinit var tvOfferDefaultPrice: TextView
    private lateinit var tvOfferMonthlyTitle: TextView
    private lateinit var tvOfferPeriod: TextView
    private lateinit var tvOfferPrice: TextView
    private lateinit var tvOfferDefaultAnnualPrice: TextView
    private lateinit var tvOfferWithoutEngagement: TextView
    private lateinit var vMonthlyOffer: ConstraintLayout
    private lateinit var pbOfferAnnual: ProgressBar
    private lateinit var rbAnnualOffer: RadioButton
    private lateinit var tvOfferAnnualPrice: TextView
    private lateinit var tvOfferAnnualTitle: TextView
    private lateinit var tvOfferAnnualWithoutEngagement: TextView
    private lateinit var vAnnualOffer: ConstraintLayout

    /**
     * Both base-activity hooks return false, so this screen authorises neither ads nor the
     * messages gated by isBatchMessagesAuthorized.
     */
    override fun isAdsAuthorized(): Boolean = false
    override fun isBatchMessagesAuthorized(): Boolean = false
    /**
     * lytProgressBar is only assigned in onCreate; calling this before findViewById has run throws
     * UninitializedPropertyAccessException.
     */
    override fun getLoadingLayout(): View = lytProgressBar

    companion object {
        /**
         * A null context is ignored without error, and the intent carries no extras, so the screen
         * takes everything it shows from remote config and the managers.
         */
        fun launch(context: Context?) {
            context?.let { it.startActivity(Intent(it, PaywallFullActivity::class.java)) } ?: return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payfull)

        // Fetched before any view is bound because setOfferPrice may run synchronously a few lines
        // later, and its bind methods read these lateinit fields.
        offerMonthly = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY)
        offerAnnual = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.ANNUAL)

        btnPayfullSubscribe = findViewById(R.id.btnPayfullSubscribe)!!
        btnPaywallSignIn = findViewById(R.id.btnPaywallSignIn)!!
        gViewOr = findViewById(R.id.gViewOr)!!
        ivPaywallClose = findViewById(R.id.ivPaywallClose)!!
        lytProgressBar = findViewById(R.id.lytProgressBar)!!
        tvLandingPageFirstAdvantage = findViewById(R.id.tvLandingPageFirstAdvantage)!!
        tvLandingPageFourthAdvantage = findViewById(R.id.tvLandingPageFourthAdvantage)!!
        tvLandingPageSecondAdvantage = findViewById(R.id.tvLandingPageSecondAdvantage)!!
        tvLandingPageThirdAdvantage = findViewById(R.id.tvLandingPageThirdAdvantage)!!
        tvPayfullConditionsLink = findViewById(R.id.tvPayfullConditionsLink)!!
        tvPayfullConfidentialPolicy = findViewById(R.id.tvPayfullConfidentialPolicy)!!
        tvPayfullLegals = findViewById(R.id.tvPayfullLegals)!!
        tvPayfullNoArticlesTitle = findViewById(R.id.tvPayfullNoArticlesTitle)!!
        pbOfferMonthly = findViewById(R.id.pbOfferMonthly)!!
        rbMonthlyOffer = findViewById(R.id.rbMonthlyOffer)!!
        tvOfferDefaultPrice = findViewById(R.id.tvOfferDefaultPrice)!!
        tvOfferMonthlyTitle = findViewById(R.id.tvOfferMonthlyTitle)!!
        tvOfferPeriod = findViewById(R.id.tvOfferPeriod)!!
        tvOfferPrice = findViewById(R.id.tvOfferPrice)!!
        tvOfferDefaultAnnualPrice = findViewById(R.id.tvOfferDefaultAnnualPrice)!!
        tvOfferWithoutEngagement = findViewById(R.id.tvOfferWithoutEngagement)!!
        vMonthlyOffer = findViewById(R.id.vMonthlyOffer)!!
        pbOfferAnnual = findViewById(R.id.pbOfferAnnual)!!
        rbAnnualOffer = findViewById(R.id.rbAnnualOffer)!!
        tvOfferAnnualPrice = findViewById(R.id.tvOfferAnnualPrice)!!
        tvOfferAnnualTitle = findViewById(R.id.tvOfferAnnualTitle)!!
        tvOfferAnnualWithoutEngagement = findViewById(R.id.tvOfferAnnualWithoutEngagement)!!
        vAnnualOffer = findViewById(R.id.vAnnualOffer)!!

        // Each true value emitted for premium status finishes the activity, so a completed
        // purchase or a login with an existing subscription dismisses the paywall.
        ProfileManager.observeStatusIsPremium().observe(this) { statusIsPremiun ->
            if (statusIsPremiun) finish()
        }

        // Prices need store details, so they are bound at once when PurchaseManager already has
        // its offers; otherwise setOfferPrice waits for purchaseRequestReceived. The == true check
        // treats a null answer as not available.
        if (PurchaseManager.isPurchaseOffersAvailable() == true) setOfferPrice()
        else PurchaseManager.purchaseRequestReceived.observe(this) { setOfferPrice() }

        // The "or sign in" group is shown only to disconnected users; once the connection observer
        // emits true it is hidden, and this observer never shows it again.
        if (ProfileManager.isConnected) {
            gViewOr.setGone()
        } else {
            btnPaywallSignIn.setOnClickListener { profileViewModel.loginWithBrowser(context = this) }
            gViewOr.setVisible()
            ProfileManager.observeIsConnected().observe(this@PaywallFullActivity) { isConnected ->
                if (isConnected) gViewOr.setGone()
            }
        }

        // The visit event is sent on every onCreate, so a recreated activity, for example after
        // rotation, sends it again.
        initPayWallTextViews()
        initClickListeners()
        BatchManager.sendEvent(BatchManager.BatchEvent.VISITED_SUBSCRIPTION_PAGE)
        observeUserProfile()
    }

    /**
     * Restyles both cards as a pair. The chosen card gets the primary background, a checked radio
     * and white text; the other gets the paywall offer background, an unchecked radio and primary
     * or secondary text. The radio state set here is what the subscribe button later reads.
     */
    private fun updateOfferUI(isMonthlyOfferSelected: Boolean) {
        if (isMonthlyOfferSelected) {
            vMonthlyOffer.background = ContextCompat.getDrawable(this, R.color.primary)
            rbMonthlyOffer.isChecked = true
            tvOfferMonthlyTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvOfferPrice.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvOfferPeriod.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvOfferDefaultPrice.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvOfferWithoutEngagement.setTextColor(ContextCompat.getColor(this, R.color.white))

            vAnnualOffer.background = ContextCompat.getDrawable(this, R.drawable.paywall_offer_background)
            rbAnnualOffer.isChecked = false
            tvOfferAnnualTitle.setTextColor(ContextCompat.getColor(this, R.color.secondary))
            tvOfferAnnualPrice.setTextColor(ContextCompat.getColor(this, R.color.primary))
            tvOfferDefaultAnnualPrice.setTextColor(ContextCompat.getColor(this, R.color.primary))
            tvOfferAnnualWithoutEngagement.setTextColor(ContextCompat.getColor(this, R.color.secondary))
        } else {
            vAnnualOffer.background = ContextCompat.getDrawable(this, R.color.primary)
            rbAnnualOffer.isChecked = true
            tvOfferAnnualTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvOfferAnnualPrice.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvOfferDefaultAnnualPrice.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvOfferAnnualWithoutEngagement.setTextColor(ContextCompat.getColor(this, R.color.white))

            vMonthlyOffer.background = ContextCompat.getDrawable(this, R.drawable.paywall_offer_background)
            rbMonthlyOffer.isChecked = false
            tvOfferMonthlyTitle.setTextColor(ContextCompat.getColor(this, R.color.secondary))
            tvOfferPrice.setTextColor(ContextCompat.getColor(this, R.color.primary))
            tvOfferPeriod.setTextColor(ContextCompat.getColor(this, R.color.primary))
            tvOfferDefaultPrice.setTextColor(ContextCompat.getColor(this, R.color.primary))
            tvOfferWithoutEngagement.setTextColor(ContextCompat.getColor(this, R.color.secondary))
        }
    }

    /**
     * The advantage strings are stored as HTML and rendered in legacy mode, so their markup shows
     * as styling.
     */
    private fun initPayWallTextViews() {
        tvLandingPageFirstAdvantage.text = HtmlCompat.fromHtml(getString(R.string.paywall_landing_page_first_advantage), HtmlCompat.FROM_HTML_MODE_LEGACY)
        tvLandingPageSecondAdvantage.text = HtmlCompat.fromHtml(getString(R.string.paywall_landing_page_second_advantage), HtmlCompat.FROM_HTML_MODE_LEGACY)
        tvLandingPageThirdAdvantage.text = HtmlCompat.fromHtml(getString(R.string.paywall_landing_page_third_advantage), HtmlCompat.FROM_HTML_MODE_LEGACY)
        tvLandingPageFourthAdvantage.text = HtmlCompat.fromHtml(getString(R.string.paywall_landing_page_fourth_advantage), HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Builds one HTML string with two font tags whose color attributes are colour ints from
        // ContextCompat.getColor written in decimal; the "<br>" argument is inserted into the
        // no-articles title string.
        tvPayfullNoArticlesTitle.text = HtmlCompat.fromHtml(
            "<font color=" + ContextCompat.getColor(
                this,
                R.color.quaternary
            ) + ">" + getString(R.string.paywall_no_articles_title, "<br>")
                    + " </font>\n            <font color=" + ContextCompat.getColor(
                this,
                R.color.secondary
            ) + ">" + getString(R.string.paywall_offer_title) + "</font>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    /**
     * Changes offer price text views and prices hidden textviews
     */
    private fun setOfferPrice() {
        // The spinner is hidden first, so it disappears even when no store details exist and the
        // regular wording is used.
        pbOfferMonthly.setGone()
        val monthlyOfferDetails = PurchaseManager.getOfferDetails(SubscribeOfferType.MONTHLY)
        val monthlySkuDetails = monthlyOfferDetails?.billySkuWording

        // A user who already purchased always gets the regular wording. Otherwise an introductory
        // price wins over a trial, and a null offer or wording falls through to regular. Example:
        // introductoryPrice empty and trialPeriod "P7D" leads to bindTrialOffer.
        if (PurchaseManager.hasAlreadyPurchase) bindRegularOffer()
        else when {
            !monthlySkuDetails?.introductoryPrice.isNullOrEmpty() -> bindIntroductoryOffer()
            !monthlySkuDetails?.trialPeriod.isNullOrEmpty() -> bindTrialOffer()
            else -> bindRegularOffer()
        }

        pbOfferAnnual.setGone()
        val annualOfferDetails = PurchaseManager.getOfferDetails(SubscribeOfferType.ANNUAL)
        val annualSkuDetails = annualOfferDetails?.billySkuWording

        // The annual card has no trial branch: only a non-empty introductory price changes its
        // wording.
        if (PurchaseManager.hasAlreadyPurchase) bindAnnualOffer()
        else when {
            !annualSkuDetails?.introductoryPrice.isNullOrEmpty() -> bindAnnualIntroductoryOffer()
            else -> bindAnnualOffer()
        }
    }

    /**
     * Set layout text views contents based on config
     */
    private fun setCommonOfferDescriptionTexts() {
        // Writes the titles and engagement lines of both cards, so the monthly bind methods that
        // call this also fill the annual card's texts.
        tvOfferMonthlyTitle.text = offerMonthly.description
        tvOfferAnnualTitle.text = offerAnnual.description
        tvOfferWithoutEngagement.text = offerMonthly.offerEngagementDetails
        tvOfferAnnualWithoutEngagement.text = offerAnnual.offerEngagementDetails
    }


    private fun bindAnnualOffer() {
        // Regular annual wording: the secondary default-price line is hidden and the full
        // description is wrapped in the per-year string.
        tvOfferDefaultAnnualPrice.setGone()
        tvOfferAnnualPrice.text = getString(R.string.param_per_year, offerAnnual.defaultOfferFullDescription)
    }

    private fun bindAnnualIntroductoryOffer() {
        // Introductory annual wording puts the introductory description as the main price and the
        // regular description on the default-price line, reusing the monthly default-price string
        // resource.
        tvOfferAnnualPrice.text = offerAnnual.introductoryOfferFullDescription

        tvOfferDefaultAnnualPrice.setVisible()
        tvOfferDefaultAnnualPrice.text = getString(R.string.payfull_monthly_offer_default_price, offerAnnual.defaultOfferFullDescription)
    }

    private fun bindRegularOffer() {
        // Regular monthly wording shows only the remote config full description, with the
        // default-price line hidden.
        tvOfferPrice.text = offerMonthly.defaultOfferFullDescription

        setCommonOfferDescriptionTexts()
        tvOfferDefaultPrice.setGone()
    }

    /**
     * Set layout text views contents based on config, applying special offers related contents
     */
    private fun bindIntroductoryOffer() {
        setCommonOfferDescriptionTexts()

        tvOfferPrice.text = offerMonthly.introductoryOfferFullDescription

        // The default-price line shows the regular description alongside the introductory one,
        // using the same string resource as the annual introductory card.
        tvOfferDefaultPrice.setVisible()
        tvOfferDefaultPrice.text = getString(R.string.payfull_monthly_offer_default_price, offerMonthly.defaultOfferFullDescription)
    }

    private fun bindTrialOffer() {
        // Trial wording is formatted by PurchaseManager from store data rather than taken from
        // remote config descriptions.
        tvOfferPeriod.text = PurchaseManager.getTrialPeriod(this, SubscribeOfferType.MONTHLY)
        tvOfferDefaultPrice.setVisible()
        tvOfferDefaultPrice.text = PurchaseManager.getRegularOfferTextAfterPromo(this, SubscribeOfferType.MONTHLY)
    }

    private fun initClickListeners() {
        btnPayfullSubscribe.setOnClickListener {
            // If the monthly radio is unchecked, including before any card tap unless the layout
            // checks it, the annual offer is the one bought.
            val type = if (rbMonthlyOffer.isChecked) SubscribeOfferType.MONTHLY else SubscribeOfferType.ANNUAL
            FirebaseRC.inAppConfig.fetchIAPSubscription(type)
            // Reports the subscribe tap to AdjustManager with a fixed event token before billing
            // starts.
            AdjustManager.trackEvent(this, "v8ceeb")
            // The observer is attached before billing is launched, so this purchase's result
            // reaches it. A failure shows its message in a snackbar with the second argument 0. On
            // success, closing the screen is left to the premium observer set up in onCreate.
            billingFlowViewModel.billResponse.observe(this) {
                if (it is BillResponse.BillFailed) {
                    displaySnackBar(it.message, 0)
                } else if (it is BillResponse.BillSucceed) {
                    // Only users who are not connected go to the after-subscribe screen
                    if (!ProfileManager.isConnected) {
                        AfterSubscribeActivity.launch(this)
                    }
                }
            }
            // The product id handed to billing is the id of the remote config subscription for the
            // chosen type.
            billingFlowViewModel.launch(this, FirebaseRC.inAppConfig.fetchIAPSubscription(type).id)
        }
        // Terms and privacy pages open in the in-app web view, with URLs taken from the remote
        // account config.
        tvPayfullConditionsLink.setOnClickListener { ArticleActivity.launchWebView(this, FirebaseRC.accountConfig.termAndConditionUrl) }
        tvPayfullConfidentialPolicy.setOnClickListener { ArticleActivity.launchWebView(this, FirebaseRC.accountConfig.privacyUrl) }
        ivPaywallClose.setOnClickListener {
            // Closing sends a close gesture under the subscription chapter before finishing;
            // onBackPressed sends the same gesture.
            ATManager.sendGesture(
                ATManager.GestureName.CLOSE.value,
                ATManager.Chapter1.SUBSCRIPTION
            )
            finish()
        }
        // LinkMovementMethod makes any link spans in the legal text respond to taps.
        tvPayfullLegals.movementMethod = LinkMovementMethod.getInstance()
        // A card and its radio button both select that card, so a tap on either keeps the two
        // radios and both cards' styling in sync.
        vMonthlyOffer.setOnClickListener { updateOfferUI(true) }
        rbMonthlyOffer.setOnClickListener { updateOfferUI(true) }
        vAnnualOffer.setOnClickListener { updateOfferUI(false) }
        rbAnnualOffer.setOnClickListener { updateOfferUI(false) }
    }


    override fun onResume() {
        super.onResume()
        // The landing-page tag is sent on every resume, so returning from the web view or the
        // billing flow sends it again.
        ATManager.sendPageTag(
            ATManager.PageName.LANDING_PAGE.value,
            ATManager.Chapter1.SUBSCRIPTION.value,
            null,
            ATManager.PageTemplate.LOGIN
        )
    }

    override fun onBackPressed() {
        // The super call handles the back press first, and the close gesture is sent afterwards
        // with the same values as the close button.
        super.onBackPressed()
        ATManager.sendGesture(
            ATManager.GestureName.CLOSE.value,
            ATManager.Chapter1.SUBSCRIPTION
        )
    }

}
