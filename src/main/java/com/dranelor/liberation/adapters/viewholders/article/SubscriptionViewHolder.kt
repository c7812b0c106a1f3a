/*
 * A RecyclerView view holder for a subscription card that shows a monthly and an annual offer, a
 * subscribe button, an optional sign-in button and terms and privacy links. bind() reads both
 * offer configs from remote config into the lateinit fields. It then fills the price texts through
 * setOfferPrice, either at once when PurchaseManager reports offers available or later when
 * purchaseRequestReceived emits. setOfferPrice picks one bind* helper per offer from the purchase
 * state and the store wording, and those helpers read offerMonthly and offerAnnual, so bind must
 * run first. Taps on either offer row go through updateOfferUI, and the subscribe button reads the
 * monthly radio to decide which offer type it reports.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.lanriria.analytics.ATManager
import com.lanriria.analytics.ATManager.Chapter1
import com.lanriria.analytics.ATManager.Chapter2
import com.lanriria.analytics.AdjustManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.firebase.objects.IAPSubscription
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.PurchaseManager
import com.dranelor.liberation.views.OnClickFlowAccountListener

class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up once, when the holder is created; requireViewById throws if the
     * inflated layout lacks the id, so a renamed id fails at construction rather than during bind.
     */
    private val lytOfferMonthly: View = ViewCompat.requireViewById(itemView, R.id.lytOfferMonthly)
    private val rbOfferMonthly: RadioButton = ViewCompat.requireViewById(itemView, R.id.rbOfferMonthly)
    private val lytOfferAnnual: View = ViewCompat.requireViewById(itemView, R.id.lytOfferAnnual)
    private val rbOfferAnnual: RadioButton = ViewCompat.requireViewById(itemView, R.id.rbOfferAnnual)
    private val btnSubscription: AppCompatButton  = ViewCompat.requireViewById(itemView, R.id.btnSubscription)
    private val btnSignIn: AppCompatButton = ViewCompat.requireViewById(itemView, R.id.btnSignIn)
    private val groupOrView: Group = ViewCompat.requireViewById(itemView, R.id.groupOrView)
    private val tvConditions: TextView = ViewCompat.requireViewById(itemView, R.id.tvConditions)
    private val tvPrivacy: TextView = ViewCompat.requireViewById(itemView, R.id.tvPrivacy)
    private val pbMonthlyOffer: ProgressBar = ViewCompat.requireViewById(itemView, R.id.pbMonthlyOffer)
    private val pbAnnualOffer: ProgressBar = ViewCompat.requireViewById(itemView, R.id.pbAnnualOffer)
    private val tvSubscriptionViewHolder: TextView = ViewCompat.requireViewById(itemView, R.id.tvSubscription)
    private val tvOfferMonthlyTitle: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferMonthlyTitle)
    private val tvOfferPrice: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferPrice)
    private var tvOfferDefaultAnnualPrice: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferAnnualDefaultPrice)
    private val tvOfferPeriod: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferPeriod)
    private val tvOfferDefaultPrice: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferDefaultPrice)
    private val tvOfferWithoutEngagement: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferWithoutEngagement)
    private val tvOfferAnnualTitle: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferAnnualTitle)
    private val tvOfferAnnualPrice: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferAnnualPrice)
    private val tvOfferAnnualWithoutEngagement: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferAnnualWithoutEngagement)

    /**
     * Assigned at the start of every bind; setOfferPrice and the bind* helpers dereference these,
     * so reaching them before bind would throw UninitializedPropertyAccessException.
     */
    private lateinit var offerMonthly: IAPSubscription
    private lateinit var offerAnnual: IAPSubscription

    fun bind(
        articleTitle: String,
        onClickFlowAccountListener: OnClickFlowAccountListener?,
        lifecycleOwner: LifecycleOwner
    ) {
        // Fetched again on every bind, so a recycled holder shows the current remote config values
        // rather than those from its first bind.
        offerMonthly = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY)
        offerAnnual = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.ANNUAL)
        // Comparing with true means a null result is handled like false. In that case prices wait
        // for the observer, and both progress bars stay as the layout set them, because only
        // setOfferPrice hides them.
        if (PurchaseManager.isPurchaseOffersAvailable() == true) {
            setOfferPrice()
        } else {
            // The observer is tied to lifecycleOwner and stops with it. Each emission reruns
            // setOfferPrice, which rewrites every price text and hides both progress bars again.
            PurchaseManager.purchaseRequestReceived.observe(lifecycleOwner, { setOfferPrice() })
        }

        // offers management
        lytOfferMonthly.setOnClickListener { updateOfferUI(true) }
        // The row and its radio button share the same handler, so tapping either one selects the
        // offer; true means monthly and false means annual.
        rbOfferMonthly.setOnClickListener { updateOfferUI(true) }
        lytOfferAnnual.setOnClickListener { updateOfferUI(false) }
        rbOfferAnnual.setOnClickListener { updateOfferUI(false) }

        btnSubscription.setOnClickListener {
            // Both tracking calls fire before the listener is called, and they still fire when the
            // listener is null.
            AdjustManager.trackEvent("5t2idm")

            ATManager.sendGesture(
                articleTitle,
                Chapter1.SUBSCRIPTION,
                Chapter2.SUBSCRIBE
            )

            // Anything other than a checked monthly radio reports ANNUAL. If neither radio has
            // been checked yet, a tap reports ANNUAL.
            val subscribeOfferType =
                if (rbOfferMonthly.isChecked) SubscribeOfferType.MONTHLY
                else SubscribeOfferType.ANNUAL

            onClickFlowAccountListener?.onClick(subscribeOfferType)
        }

        // Both branches set visibility explicitly, so a rebound holder always matches the current
        // connection state. In the connected branch, any click listener from an earlier bind stays
        // on the button, but the button is gone.
        if (ProfileManager.isConnected) {
            btnSignIn.setGone()
            groupOrView.setGone()
        } else {
            btnSignIn.setOnClickListener {
                ATManager.sendGesture(
                    articleTitle,
                    Chapter1.SUBSCRIPTION,
                    Chapter2.SIGN_IN
                )

                onClickFlowAccountListener?.onLogin()
            }
            groupOrView.setVisible()
            btnSignIn.setVisible()
        }

        // The URL is read from remote config when the link is tapped, not when the holder is
        // bound.
        tvConditions.setOnClickListener {
            ArticleActivity.launchWebView(
                it.context,
                FirebaseRC.accountConfig.termAndConditionUrl
            )
        }

        tvPrivacy.setOnClickListener {
            ArticleActivity.launchWebView(
                it.context,
                FirebaseRC.accountConfig.privacyUrl
            )
        }

        // LinkMovementMethod lets link spans inside this text respond to taps; without it, links
        // in the text are shown but do nothing.
        tvSubscriptionViewHolder.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The selected row gets a plain color background, with a color resource loaded as a drawable,
     * and color_selected_text on its texts. The other row gets bg_not_selected_offers and dimmer
     * colors. Each branch sets its colors view by view, so a style change has to be made in both
     * branches.
     */
    private fun updateOfferUI(isMonthlyOfferSelected: Boolean) {
        if (isMonthlyOfferSelected) {
            lytOfferMonthly.background =
                ContextCompat.getDrawable(itemView.context, R.color.alpha_text)
            rbOfferMonthly.isChecked = true

            tvOfferMonthlyTitle.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_selected_text
                )
            )
            tvOfferPrice.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_selected_text
                )
            )
            tvOfferPeriod.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_selected_text
                )
            )
            tvOfferDefaultPrice.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_selected_text
                )
            )
            tvOfferWithoutEngagement.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_selected_text
                )
            )

            lytOfferAnnual.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_not_selected_offers)
            // The other radio is cleared explicitly; btnSubscription relies on
            // rbOfferMonthly.isChecked being accurate when it picks the offer type.
            rbOfferAnnual.isChecked = false

            tvOfferAnnualTitle.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_black_alpha
                )
            )
            tvOfferAnnualPrice.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.alpha_text
                )
            )

            tvOfferDefaultAnnualPrice.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.alpha_text
                )
            )

            tvOfferAnnualWithoutEngagement.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_black_alpha
                )
            )

        } else {
            lytOfferAnnual.background =
                ContextCompat.getDrawable(itemView.context, R.color.alpha_text)
            rbOfferAnnual.isChecked = true

            tvOfferAnnualTitle.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_selected_text
                )
            )
            tvOfferAnnualPrice.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_selected_text
                )
            )
            tvOfferDefaultAnnualPrice.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_selected_text
                )
            )
            tvOfferAnnualWithoutEngagement.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_selected_text
                )
            )

            lytOfferMonthly.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_not_selected_offers)
            rbOfferMonthly.isChecked = false

            tvOfferMonthlyTitle.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_black
                )
            )
            tvOfferPrice.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.alpha_text
                )
            )
            tvOfferPeriod.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.alpha_text
                )
            )
            tvOfferDefaultPrice.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.alpha_text
                )
            )
            tvOfferWithoutEngagement.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_black
                )
            )
        }
    }

    /**
     * Monthly texts are chosen in this order: an existing purchase gives the regular offer;
     * otherwise a non-empty introductoryPrice gives the introductory offer; otherwise a non-empty
     * trialPeriod gives the trial; otherwise the regular offer. The annual offer has no trial
     * case. For example, if getOfferDetails returns null, both safe calls yield null and
     * isNullOrEmpty is true, so both offers fall through to their regular binders.
     */
    private fun setOfferPrice() {
        pbMonthlyOffer.setGone()

        val offerDetails = PurchaseManager.getOfferDetails(SubscribeOfferType.MONTHLY)
        val billySkuWording = offerDetails?.billySkuWording

        when {
            PurchaseManager.hasAlreadyPurchase -> {
                // regular offer
                bindRegularOffer()
            }
            else -> when {
                !billySkuWording?.introductoryPrice.isNullOrEmpty() -> bindIntroductoryOffer()
                !billySkuWording?.trialPeriod.isNullOrEmpty() -> bindTrialOffer()
                else -> bindRegularOffer()
            }
        }

        // annual offer
        pbAnnualOffer.setGone()

        val offerDetailsAnnual = PurchaseManager.getOfferDetails(SubscribeOfferType.ANNUAL)
        val billySkuWordingAnnual = offerDetailsAnnual?.billySkuWording

        when {
            PurchaseManager.hasAlreadyPurchase -> bindAnnualOffer()
            else -> when {
                !billySkuWordingAnnual?.introductoryPrice.isNullOrEmpty() -> bindAnnualIntroductoryOffer()
                else -> bindAnnualOffer()
            }
        }
    }

    /**
     * Called only from bindRegularOffer and bindIntroductoryOffer. Because it also writes the
     * annual title and engagement text, those annual texts are set only when the monthly offer
     * takes one of those two paths.
     */
    private fun setCommonOfferDescriptionTexts() {
        tvOfferMonthlyTitle.text = offerMonthly.description
        tvOfferAnnualTitle.text = offerAnnual.description
        tvOfferWithoutEngagement.text = offerMonthly.offerEngagementDetails
        tvOfferAnnualWithoutEngagement.text = offerAnnual.offerEngagementDetails
    }

    /**
     * The secondary annual price is hidden, and the main annual price shows the default
     * description inside the normal template.
     */
    private fun bindAnnualOffer() {
        tvOfferDefaultAnnualPrice.setGone()
        tvOfferAnnualPrice.text = itemView.context.getString(
            R.string.subscription_offer_normal_template,
            offerAnnual.defaultOfferFullDescription
        )
    }

    /**
     * The introductory description becomes the main annual price, and the default price moves to
     * the after-promo line. That line is made visible explicitly because an earlier bind may have
     * hidden it.
     */
    private fun bindAnnualIntroductoryOffer() {
        // introductory offer
        tvOfferAnnualPrice.text = offerAnnual.introductoryOfferFullDescription
        tvOfferDefaultAnnualPrice.setVisible()
        tvOfferDefaultAnnualPrice.text = itemView.context.getString(
            R.string.subscription_offer_after_promo_template,
            offerAnnual.defaultOfferFullDescription
        )
    }

    /**
     * Shows the default monthly description as the only price and hides the after-promo line.
     */
    private fun bindRegularOffer() {
        tvOfferPrice.text = offerMonthly.defaultOfferFullDescription
        setCommonOfferDescriptionTexts()
        tvOfferDefaultPrice.setGone()
    }

    /**
     * Mirrors bindAnnualIntroductoryOffer for the monthly offer and also fills the shared titles
     * and engagement texts.
     */
    private fun bindIntroductoryOffer() {
        setCommonOfferDescriptionTexts()

        // introductory offer
        tvOfferPrice.text = offerMonthly.introductoryOfferFullDescription
        tvOfferDefaultPrice.setVisible()

        tvOfferDefaultPrice.text = itemView.context.getString(
            R.string.subscription_offer_after_promo_template,
            offerMonthly.defaultOfferFullDescription
        )
    }

    /**
     * The trial texts come from PurchaseManager rather than from offerMonthly. tvOfferPrice and
     * the shared description texts are not written here, so they keep whatever they already held.
     */
    private fun bindTrialOffer() {
        // trial offer
        tvOfferPeriod.text = PurchaseManager.getTrialPeriod(itemView.context, SubscribeOfferType.MONTHLY)
        tvOfferDefaultPrice.setVisible()

        tvOfferDefaultPrice.text = PurchaseManager.getRegularOfferTextAfterPromo(
            itemView.context,
            SubscribeOfferType.MONTHLY
        )
    }

}
