/*
 * Shows a paywall overlay over an article. It reads a Paywall and an optional article title and
 * premium flag from its arguments. When the view is created it picks either the tutorial panel or
 * the regular swipe panel, then fills the offer price block and the full-image panel. It fades in
 * the background and slides the chosen panel into place. A tap on the swipe detector runs
 * startTransition once, a timed chain of animations that ends by calling
 * paywallAnimationFinishedInterface.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.torlalia.io.libs.billy.objects.BillySkuWording
import com.lanriria.analytics.BatchManager
import com.lanriria.profile.activities.AccountActivity
import com.lanriria.profile.manager.PurchaseManager
import com.lanriria.profile.viewmodels.BillingFlowViewModel
import com.lanriria.profile.viewmodels.Price
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.common.AccountFlowFrom
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.tools.android.onAnimationEnd
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.objects.Paywall
import com.dranelor.liberation.managers.PaywallManager
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.tools.UITools

class PaywallFragment : Fragment() {

    /**
     * Callback that lets the host learn when the exit animation chain in startTransition has
     * ended.
     */
    interface PaywallAnimationFinishedInterface {
        fun paywallHasFinished()
    }

    /**
     * Set by the host and not stored in the arguments, so it must be set again after the fragment
     * is recreated; if it is null the chain still runs but nobody is told it ended.
     */
    var paywallAnimationFinishedInterface: PaywallAnimationFinishedInterface? = null

    /**
     * Scoped to this fragment through viewModels() and used only by the subscribe button.
     */
    private val billingFlowViewModel: BillingFlowViewModel by viewModels()

    //region Members
    private var paywall: Paywall? = null
    /**
     * Stays false when no article was given; it is passed to the billing flow as a string such as
     * "true".
     */
    private var isArticlePremium: Boolean = false
    private var articleTitle: String? = null
    //endregion

    companion object {
        private val ARG_PAYWALL = "paywall"
        private val ARG_ARTICLE_TITLE = "articleTitle"
        private val ARG_ARTICLE_IS_PREMIUM = "articleIsPremium"
        /**
         * With a null article only the paywall is stored, so onCreate leaves articleTitle null and
         * isArticlePremium false.
         */
        @JvmStatic
        fun newInstance(paywall: Paywall,
                        article: ParsedArticle?): PaywallFragment {
            val fragment = PaywallFragment()
            val args = Bundle()
            args.putSerializable(ARG_PAYWALL, paywall)
            if (article != null) {
                args.putString(ARG_ARTICLE_TITLE, article.title)
                args.putBoolean(ARG_ARTICLE_IS_PREMIUM, article.isPremium)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast leaves paywall null if the value is missing or of another type, and
            // onViewCreated then skips all binding.
            paywall = it.getSerializable(ARG_PAYWALL) as? Paywall?
            isArticlePremium = it.getBoolean(ARG_ARTICLE_IS_PREMIUM)
            articleTitle = it.getString(ARG_ARTICLE_TITLE, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paywall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All setup runs only when a Paywall was read; otherwise the inflated layout stays as
        // declared.
        paywall?.let {
            // By default the regular panel is animated, and the height of its inner content sets
            // how far the entry animation slides it.
            var viewToAnimate = requireView().findViewById<View>(R.id.cl_content_paywall_toswipe)!!
            var viewHeightToAnimate = requireView().findViewById<ConstraintLayout>(R.id.cl_content_small_paywall_toswipe)!!
            // isIntro is nullable, so a null value counts as false and selects the regular panel.
            if (it.isIntro == true) {
                requireView().findViewById<View>(R.id.cl_content_paywall_toswipe_tuto_container)!!.setVisible()
                viewToAnimate = requireView().findViewById<View>(R.id.cl_content_paywall_toswipe_tuto_container)!!
                viewHeightToAnimate = requireView().findViewById<ConstraintLayout>(R.id.cl_content_small_paywall_toswipe_tuto)!!
                // The tutorial text takes its free article count and its period in days from the
                // remote config.
                bindTutoToSwipe(it.pictureId_2,
                    it.dynamicText,
                    FirebaseRC.paywallConfig.paywallConfig.freeArticles,
                    FirebaseRC.paywallConfig.paywallConfig.periodDays)
            } else {
                requireView().findViewById<View>(R.id.cl_content_paywall_toswipe)!!.setVisible()
                bindPaywallToSwipe(it.pictureId_2, it.dynamicText)
            }

            var imageCode = it.pictureId_2
            // One is added so the count includes the article now shown. For example, 0 remaining
            // becomes 1, which bindFullImagePaywall renders as the last article.
            val remainingArticles = PaywallManager.getNumberOfRemainingFreeArticles(
                FirebaseRC.paywallConfig,
                PrefDataSource
            ) + 1
            bindFullImagePaywall(imageCode, remainingArticles)
            // Started before the click listener is set, so the panel is already moving in when
            // taps become possible.
            initEntryTransition(viewToAnimate, viewHeightToAnimate)
            // The listener removes itself after the first tap, so startTransition runs only once
            // per bound view.
            requireView().findViewById<View>(R.id.v_swipe_detector)!!.setOnClickListener {
                startTransition(viewToAnimate)
                requireView().findViewById<View>(R.id.v_swipe_detector)!!.setOnClickListener(null)
            }
            // Sends an analytics event tagged "Lite" each time the view is bound.
            BatchManager.sendEvent(BatchManager.BatchEvent.PAYWALL_DISPLAY, "Lite")
        }
    }

    private fun bindPaywallToSwipe(imageCode: Int, dynamicText: String?) {
        setOfferPrice()
        // Unknown codes fall back to the 50 image; for example, 25 or 0 both give
        // paywall_light_50.
        val imageId = when (imageCode) {
            10 -> R.drawable.paywall_light_10
            20 -> R.drawable.paywall_light_20
            30 -> R.drawable.paywall_light_30
            40 -> R.drawable.paywall_light_40
            else -> R.drawable.paywall_light_50
        }
        requireView().findViewById<ImageView>(R.id.iv_paywall_toswipe)!!.setImageResource(imageId)
        requireView().findViewById<TextView>(R.id.tv_paywall_toswipe_dynamic_text)!!.apply {
            text = dynamicText
        }

        requireView().findViewById<TextView>(R.id.tv_paywall_toswipe_connexion)!!.apply {
            setOnClickListener {
                // Opens the login flow with AccountFlowFrom.UNKNOWN as its source, using the
                // clicked view's context.
                ContextCompat.startActivity(it.context, AccountActivity.launchLogin(it.context, AccountFlowFrom.UNKNOWN), null)            }
        }

        requireView().findViewById<TextView>(R.id.tv_paywall_toswipe_subscribe)!!.apply {
            setOnClickListener {
                // activity is null if the fragment is detached, and it is passed on as is.
                billingFlowViewModel.launch(activity, articleTitle, isArticlePremium.toString())

            }
        }
    }

    /**
     * Chooses one of three offer layouts. A non-empty introductory price wins, then a non-empty
     * trial period, otherwise the regular offer is used. With no SKU wording at all, the regular
     * layout shows PurchaseManager's default price.
     */
    private fun setOfferPrice() {
        val sku: BillySkuWording? = PurchaseManager.getBillySkuWording()
        sku?.let {
            if (!sku.introductoryPrice.isNullOrEmpty()) bindIntroductoryOffer(
                it
            ) else if (!sku.trialPeriod.isNullOrEmpty()) bindTrialOffer() else bindRegularOffer(it)
        } ?: run {
            bindRegularOffer(PurchaseManager.fetchDefaultSubscriptionPrice())
        }
    }

    /**
     * Each bind method shows exactly one of offer_intro, offer_regular and offer_trial and hides
     * the other two, so the last call decides which one is visible.
     */
    private fun bindRegularOffer(price: Price) {
        requireView().findViewById<View>(R.id.offer_intro)!!.visibility = View.GONE
        requireView().findViewById<View>(R.id.offer_regular)!!.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.offer_trial)!!.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_offer_price)!!.apply {
            text = price.price
        }

        requireView().findViewById<TextView>(R.id.tv_offer_currencyperiod)!!.apply {
            // Formats the currency into the period suffix string resource.
            text =  getString(R.string.period_suffix_currency, price.currency)
        }
    }

    private fun bindRegularOffer(sku: BillySkuWording) {
        requireView().findViewById<View>(R.id.offer_intro)!!.visibility = View.GONE
        requireView().findViewById<View>(R.id.offer_regular)!!.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.offer_trial)!!.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_offer_price)!!.apply {
            // The price text comes from PurchaseManager, while the period text comes from the SKU
            // wording.
            text = PurchaseManager.getPrice()
        }

        requireView().findViewById<TextView>(R.id.tv_offer_currencyperiod)!!.apply {
            text = sku.period
        }
    }

    private fun bindIntroductoryOffer(sku: BillySkuWording) {
        requireView().findViewById<View>(R.id.offer_intro)!!.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.offer_regular)!!.visibility = View.GONE
        requireView().findViewById<View>(R.id.offer_trial)!!.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_offer_intro_price)!!.apply {
            text = PurchaseManager.getIntroductoryPrice()
        }

        requireView().findViewById<TextView>(R.id.tv_offer_intro_period)!!.apply {
            text = sku.introductoryPeriod
        }

        requireView().findViewById<TextView>(R.id.tv_offer_intro_regular_price)!!.apply {
            // Uses the same after-promo text as the trial layout.
            text = PurchaseManager.getRegularOfferTextAfterPromo(context)
        }
    }

    private fun bindTrialOffer() {
        requireView().findViewById<View>(R.id.offer_intro)!!.visibility = View.GONE
        requireView().findViewById<View>(R.id.offer_regular)!!.visibility = View.GONE
        requireView().findViewById<View>(R.id.offer_trial)!!.visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tv_offer_trial_period)!!.apply {
            text = PurchaseManager.getTrialPeriod(context)
        }

        requireView().findViewById<TextView>(R.id.tv_offer_trial_regular_price)!!.apply {
            text = PurchaseManager.getRegularOfferTextAfterPromo(context)
        }
    }

    /**
     * Both checks split on the same value, since for an Int "> 1" and ">= 2" agree. A count of 3
     * shows "3" with the plural label; 1 or less shows the "last" string, hides the remaining
     * label and uses the singular label.
     */
    private fun bindFullImagePaywall(imageCode: Int, remainingArticles: Int) {
        if (remainingArticles > 1) {
            requireView().findViewById<TextView>(R.id.tv_paywall_ivfull_number_free_articles)!!.apply {
                text = remainingArticles.toString()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_paywall_ivfull_number_free_articles)!!.apply {
                text = getString(R.string.last)
            }
            requireView().findViewById<TextView>(R.id.tv_paywall_ivfull_remaining)!!.apply {
                setInvisible()
            }
        }

        if (remainingArticles >= 2) {
            requireView().findViewById<TextView>(R.id.tv_paywall_ivfull_free_articles)!!.apply {
                text = getString(R.string.paywall_free_articles)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_paywall_ivfull_free_articles)!!.apply {
                text = getString(R.string.paywall_free_article)
            }
        }

        // Uses the same code mapping as the light images, falling back to paywall_full_50.
        val imageId = when (imageCode) {
            10 -> R.drawable.paywall_full_10
            20 -> R.drawable.paywall_full_20
            30 -> R.drawable.paywall_full_30
            40 -> R.drawable.paywall_full_40
            else -> R.drawable.paywall_full_50
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_paywall_image)!!.setImageResource(imageId)
    }

    /**
     * period is a number of days shown in the tutorial text.
     */
    private fun bindTutoToSwipe(imageCode: Int, dynamicText: String?, articleNumber: Int, period: Int) {

        val imageId = when (imageCode) {
            10 -> R.drawable.paywall_light_10
            20 -> R.drawable.paywall_light_20
            30 -> R.drawable.paywall_light_30
            40 -> R.drawable.paywall_light_40
            else -> R.drawable.paywall_light_50
        }

        requireView().findViewById<ImageView>(R.id.iv_paywall_toswipe_tuto)!!.setImageResource(imageId)

        // HTML with the article count and the period wrapped in colored font tags, parsed in
        // legacy mode so the line break and colors render.
        val description = "Nous vous offrons <font color=#eeb54e>$articleNumber</font> articles<br/>" + "au cours des <font color=#eeb54e>$period</font> prochains jours</font>"
        requireView().findViewById<TextView>(R.id.tv_paywall_toswipe_tuto_dynamic_text)!!.apply {
            text = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        requireView().findViewById<TextView>(R.id.tv_paywall_to_swipe_tuto_join_us)!!.apply {
            text = dynamicText
        }

        // Uses a safe call, so a missing discover link is skipped; a tap opens
        // PaywallFullActivity.
        requireView().findViewById<TextView>(R.id.tv_paywall_toswipe_tuto_discover)?.setOnClickListener {
            PaywallFullActivity.launch(context)
        }
    }

    /**
     * Fades the background to 0.6 alpha over 450 ms, then slides the panel up by its content
     * height plus 100 px over 450 ms. For example, content 300 px tall moves the panel to -400.
     * The height is read when the fade ends, after layout.
     */
    private fun initEntryTransition(viewToAnimate: View, viewHeightToAnimate: View) {
        requireView().findViewById<View>(R.id.v_bg_paywall)?.animate()?.apply {
            alpha(0.6f)
        }?.setDuration(450)?.onAnimationEnd {
            viewToAnimate.animate()?.apply {
                translationY(viewHeightToAnimate.height * -1f - 100)
            }?.setDuration(450)
            // Clears the listener on the background's animator, which startTransition later reuses
            // for its own fades.
            setAnimationListenerToNull(requireView().findViewById<View>(R.id.v_bg_paywall)!!)
        }
    }

    /**
     * Timeline from the tap: at 0 ms the background goes to full alpha and the panel slides off by
     * the screen height over 600 ms. At 300 ms the panel fades out over 300 ms. At 600 ms the
     * after-swipe view fades in over 600 ms. Then, 1500 ms after that fade ends, both views fade
     * out over 600 ms, and the end of the background fade calls paywallHasFinished, about 3.3 s
     * after the tap.
     */
    internal fun startTransition(viewToRemove: View) {

        // Everything is skipped when the fragment has no context.
        context?.let { context ->

            requireView().findViewById<View>(R.id.v_bg_paywall)?.animate()?.apply {
                alpha(1f)
            }?.setDuration(600)

            viewToRemove.animate()?.apply {
                // A negative screen height moves the panel fully above the screen.
                translationY(UITools.getScreenHeight(context) * -1f)
            }?.setDuration(600)

            Handler().postDelayed({
                viewToRemove.animate()?.apply {
                    alpha(0f)
                }?.setDuration(300)
            }, 300)


            Handler().postDelayed({
                requireView().findViewById<View>(R.id.cl_paywall_after_swipe)?.animate()?.apply {
                    alpha(1f)
                }?.setDuration(600)?.onAnimationEnd {
                    Handler().postDelayed({
                        requireView().findViewById<View>(R.id.cl_paywall_after_swipe)?.animate()?.apply {
                            alpha(0f)
                        }?.setDuration(600)
                        requireView().findViewById<View>(R.id.v_bg_paywall)?.animate()?.apply {
                            alpha(0f)
                        }?.setDuration(600)?.onAnimationEnd {
                            paywallAnimationFinishedInterface?.paywallHasFinished()
                        }
                    }, 1500)
                    // Clears the after-swipe view's listener so its fade-in end action is not kept
                    // when the delayed fade-out animates the same view.
                    setAnimationListenerToNull(requireView().findViewById<View>(R.id.cl_paywall_after_swipe)!!)
                }
            }, 600)
        }
    }

    /**
     * Null-safe; setting a null listener drops any callback attached earlier to the view's
     * animator.
     */
    internal fun setAnimationListenerToNull(view: View?) {
        view?.animate()?.apply {
            setListener(null)
        }
    }
}
