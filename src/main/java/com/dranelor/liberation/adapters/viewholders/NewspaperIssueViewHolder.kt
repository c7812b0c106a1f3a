/*
 * Binds one newspaper issue row in a catalog list: the date, the cover image, and either an action
 * button for premium users or a monthly subscription offer for everyone else. bind first reads the
 * subscription offers from remote config and starts the cover load, whose result switches between
 * cover and placeholder. It then observes premium status, and each emission redoes the visibility
 * switch, the colours for the first or a later row, and the cover click listener. The offer text
 * waits until purchase offers are available, using a second observer if needed. unSubscribe hands
 * the lifecycle owner to the action button so it can drop what it observes.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.ATManager.Chapter1
import com.lanriria.analytics.ATManager.GestureName
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.firebase.objects.IAPSubscription
import com.dranelor.liberation.fragments.EvdarixFragment.NewspaperScreen
import com.dranelor.liberation.fragments.EvdarixFragment.OpenIssueListener
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.PurchaseManager
import com.dranelor.liberation.models.view.InfeedPdfItemView
import com.dranelor.liberation.views.EvdarixIssueActionButton

/**
 * Holds view references found once at construction. All per-issue state comes from bind, so a
 * recycled holder is fully overwritten by the next bind.
 */
class NewspaperIssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Shown instead of the cover when the image request fails. The two views are always toggled as
     * a pair by handleImageRequestResult.
     */
    private val includeItemCatalogIssueCoverPlaceholder: View =
       ViewCompat.requireViewById(itemView, R.id.includeItemCatalogIssueCoverPlaceholder)
    private val includeItemCatalogIssueCover: View =
        ViewCompat.requireViewById(itemView, R.id.includeItemCatalogIssueCover)
    private val tvCatalogIssueDate: TextView =
        ViewCompat.requireViewById(itemView, R.id.tvCatalogIssueDate)
    private val ivNewspaperCover: ImageView =
        ViewCompat.requireViewById(itemView, R.id.ivNewspaperCover)
    /**
     * Premium badge shown only to non-premium users, next to the offer block.
     */
    private val includeNewspaperCartridgePremium: View =
        ViewCompat.requireViewById(itemView, R.id.includeNewspaperCartridgePremium)
    private val flItemCatalogOffer: ConstraintLayout =
        ViewCompat.requireViewById(itemView, R.id.flItemCatalogOffer)
    /**
     * Visible only for premium users. The cover click listener compares its actionButtonText to
     * decide whether tapping the cover opens the issue.
     */
    private val viewCatalogIssueActionButton: EvdarixIssueActionButton =
        ViewCompat.requireViewById(itemView, R.id.viewCatalogIssueActionButton)

    private val btnItemCatalogSubscribe: AppCompatButton =
        ViewCompat.requireViewById(itemView, R.id.btnItemCatalogSubscribe)

    private val btnItemCatalogSignIn: AppCompatButton =
        ViewCompat.requireViewById(itemView, R.id.btnItemCatalogSignIn)
    /**
     * Group holding the sign-in button and its "or" separator. It is shown only on the first item
     * while the profile is disconnected.
     */
    private val gViewOr: Group =
        ViewCompat.requireViewById(itemView, R.id.gViewOr)
    /**
     * Hidden as soon as setOfferPrice runs, whichever offer variant is then bound.
     */
    private val loadingProgressbar: ProgressBar =
        ViewCompat.requireViewById(itemView, R.id.loadingProgressBar)

    private val tvOfferPrice: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferPrice)
    private val tvOfferPeriod: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferPeriod)
    private val tvOfferDefaultPrice: TextView = ViewCompat.requireViewById(itemView, R.id.tvOfferDefaultPrice)

    private val clCatalogIssue: ConstraintLayout = ViewCompat.requireViewById(itemView, R.id.clCatalogIssue)
    private val tvCatalogIssueEditionOf: TextView = ViewCompat.requireViewById(itemView, R.id.tvCatalogIssueEditionOf)
    private val tvDownloadingLabel: TextView = ViewCompat.requireViewById(itemView, R.id.tvDownloadingLabel)
    private val rivNewspaperActionButton: MaterialButton =
        ViewCompat.requireViewById(itemView, R.id.rivNewspaperActionButton)
    private val tvItemSubscriptionOr: TextView =
        ViewCompat.requireViewById(itemView, R.id.tvItemSubscriptionOr)

    /**
     * Assigned at the top of bind before any observer is registered. The offer binders read it, so
     * they only run after bind has set it.
     */
    private lateinit var offerMonthly: IAPSubscription
    private var offerAnnual: IAPSubscription? = null

    fun bind(
        issue: InfeedPdfItemView,
        onOpenIssueListener: OpenIssueListener?,
        resourceProvider: ResourceProvider,
        lifecycleOwner: LifecycleOwner,
        isFirstItem: Boolean,
    ) {
        // Re-read on every bind, so a recycled holder shows the current remote config rather than
        // the values from its previous issue.
        offerMonthly = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.MONTHLY)
        offerAnnual = FirebaseRC.inAppConfig.fetchIAPSubscription(SubscribeOfferType.ANNUAL)

        tvCatalogIssueDate.apply {
            text = issue.date
        }

        ivNewspaperCover.apply {
            // The callback receives a failure flag, which decides whether the cover or its
            // placeholder is visible.
            displayImage(
                imageUrl = issue.photo?.url,
                resultCallback = ::handleImageRequestResult
            )
        }

        // The LiveData observer is tied to lifecycleOwner. The whole block below runs again for
        // every premium status value delivered, not just once per bind.
        ProfileManager.observeStatusIsPremium()
            .observe(lifecycleOwner) { isPremium ->
                if (isPremium) {
                    // Premium users get the action button instead of the offer block. bindViews
                    // receives the issue so the button can open or download this issue.
                    includeNewspaperCartridgePremium.setInvisible()
                    flItemCatalogOffer.setGone()
                    viewCatalogIssueActionButton.setVisible()
                    viewCatalogIssueActionButton.bindViews(
                        resourceProvider, issue, lifecycleOwner, onOpenIssueListener, isFirstItem)
                } else {
                    includeNewspaperCartridgePremium.setVisible()
                    viewCatalogIssueActionButton.setGone()
                    flItemCatalogOffer.setVisible()
                    // The result is nullable, and comparing with true treats null as not
                    // available, which sends it to the waiting branch.
                    if (PurchaseManager.isPurchaseOffersAvailable() == true) {
                        setOfferPrice()
                    } else {
                        // Wait until the purchase offers are received before showing the price
                        PurchaseManager.purchaseRequestReceived.observe(lifecycleOwner, Observer {
                            // The emitted value is ignored. Every emission simply re-runs the
                            // offer selection against the current purchase state.
                            setOfferPrice()
                        })
                    }
                    // Logs the subscribe gesture before opening the full paywall, using the row's
                    // own context.
                    btnItemCatalogSubscribe.setOnClickListener {
                        ATManager.sendGesture(GestureName.SUBSCRIBE.value, Chapter1.READER)
                        PaywallFullActivity.launch(itemView.context)
                    }
                    // Only reached for non-premium users, so the sign-in group never appears for
                    // premium users.
                    handleLoginButtonVisibility(isFirstItem, onOpenIssueListener, lifecycleOwner)
                }

                // Specific design when item is first
                if (isFirstItem) {
                    // The first row uses a dark background with white text. Both branches set the
                    // same set of views, so a holder recycled from the first position to a later
                    // one does not keep the dark style.
                    clCatalogIssue.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.BLACK_PCT_90)
                    )
                    tvCatalogIssueEditionOf.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.WHITE))
                    tvCatalogIssueDate.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.WHITE))
                    tvDownloadingLabel.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.WHITE))

                    tvOfferPrice.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.WHITE))
                    tvOfferDefaultPrice.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.WHITE))
                    tvOfferPeriod.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.WHITE))
                    tvItemSubscriptionOr.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.WHITE))

                    // The action button uses its own tint resource for both the text and the icon,
                    // rather than white.
                    rivNewspaperActionButton.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.EVDARIX_ICON_TINT))
                    rivNewspaperActionButton.setBackgroundColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.CATALOG_ISSUE_DOWNLOAD_ACTION_BUTTON_COLOR))
                    rivNewspaperActionButton.iconTint = ContextCompat
                        .getColorStateList(itemView.context, R.color.EVDARIX_ICON_TINT)
                }
                else {
                    // Default look for every row after the first: grey labels and primary-coloured
                    // offer text.
                    clCatalogIssue.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.CATALOG_ISSUE_BACKGROUND
                        )
                    )
                    tvCatalogIssueEditionOf.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.LIGHT_GREY))
                    tvCatalogIssueDate.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.LIGHT_GREY))
                    tvDownloadingLabel.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.LIGHT_GREY))

                    rivNewspaperActionButton.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.CATALOG_ISSUE_ACTION_BUTTON_TEXT_COLOR))
                    rivNewspaperActionButton.setBackgroundColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.YEAR_FILTER_BACKGROUND))
                    rivNewspaperActionButton.iconTint = ContextCompat
                        .getColorStateList(itemView.context, R.color.CATALOG_ISSUE_ACTION_BUTTON_TEXT_COLOR)

                    tvOfferPrice.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.EVDARIX_PRIMARY_COLOR))
                    tvOfferDefaultPrice.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.EVDARIX_PRIMARY_COLOR))
                    tvOfferPeriod.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.EVDARIX_PRIMARY_COLOR))
                    tvItemSubscriptionOr.setTextColor(
                        ContextCompat.getColor(itemView.context,
                            R.color.EVDARIX_PRIMARY_COLOR))
                }

                // The listener is replaced on each premium status emission, so only the latest
                // issue and listener are used.
                includeItemCatalogIssueCover.setOnClickListener {
                    val labelDownload = resourceProvider.getString(R.string.ABSTRACT_READING_BUTTON_TITLE)
                    // Opening is decided by comparing the button's displayed text with the
                    // localized reading label. Any other label leaves the tap without effect.
                    if (viewCatalogIssueActionButton.actionButtonText == labelDownload) {
                        onOpenIssueListener?.onOpen(
                            issue.id,
                            issue.date,
                            NewspaperScreen.NEWSPAPERS
                        )
                    }
                }
            }
    }

    /**
     * Controls the sign-in group for the first row only. Later rows always hide it.
     */
    private fun handleLoginButtonVisibility(
        isFirstItem: Boolean,
        onOpenIssueListener: OpenIssueListener?,
        lifecycleOwner: LifecycleOwner,
    ) {
        if (isFirstItem) {
            // Applies the current connection state straight away, so the group is correct before
            // the observer below delivers a value.
            if (!ProfileManager.isConnected) {
                btnItemCatalogSignIn.setOnClickListener {
                    onOpenIssueListener?.onLogin()
                }
                gViewOr.setVisible()
            } else {
                gViewOr.setGone()
            }

            // Keeps the group in step with later login or logout. The click listener is set again
            // each time the profile becomes disconnected.
            ProfileManager.observeIsConnected()
                .observe(lifecycleOwner, { isConnected ->
                    if (isConnected) {
                        gViewOr.setGone()
                    } else {
                        btnItemCatalogSignIn.setOnClickListener {
                            onOpenIssueListener?.onLogin()
                        }
                        gViewOr.setVisible()
                    }
                })
        } else {
            gViewOr.setGone()
        }
    }

    /**
     * Called by the image loader with true on failure. Exactly one of the placeholder and the
     * cover is visible afterwards.
     */
    private fun handleImageRequestResult(hasFailed: Boolean) {
        if (hasFailed) {
            includeItemCatalogIssueCoverPlaceholder.setVisible()
            includeItemCatalogIssueCover.setInvisible()
        } else {
            includeItemCatalogIssueCoverPlaceholder.setInvisible()
            includeItemCatalogIssueCover.setVisible()
        }
    }

    /**
     * Needs the same lifecycle owner that was passed to bind, so the button can remove the
     * observers it registered with it.
     */
    fun unSubscribe(lifecycleOwner: LifecycleOwner) {
        viewCatalogIssueActionButton.unsubscribe(lifecycleOwner)
    }

    /**
     * Picks one offer variant in a fixed order: an existing purchase forces the regular price,
     * then a non-empty introductory price, then a non-empty trial period, and otherwise the
     * regular price. For example, a user with no purchase whose wording has an empty introductory
     * price but a trial period gets bindTrialOffer. If the offer details or their wording are
     * null, both checks read as empty and the regular offer is bound.
     */
    private fun setOfferPrice() {
        loadingProgressbar.setGone()
        val billySkuWording = PurchaseManager.getOfferDetails(SubscribeOfferType.MONTHLY)?.billySkuWording
        if (PurchaseManager.hasAlreadyPurchase) {
            bindRegularOffer()
        } else if (!billySkuWording?.introductoryPrice.isNullOrEmpty()) {
            bindIntroductoryOffer()
        } else if (!billySkuWording?.trialPeriod.isNullOrEmpty()) {
            bindTrialOffer()
        } else {
            bindRegularOffer()
        }
    }

    /**
     * Shows only the full monthly description and hides the struck-through default price line.
     */
    private fun bindRegularOffer() {
        tvOfferPrice.text = offerMonthly.defaultOfferFullDescription
        tvOfferDefaultPrice.setGone()
    }

    /**
     * Shows the promotional description as the main price. The regular monthly description is
     * shown underneath as the price without the promotion.
     */
    private fun bindIntroductoryOffer() {
        tvOfferPrice.text = offerMonthly.introductoryOfferFullDescription
        tvOfferDefaultPrice.setVisible()
        tvOfferDefaultPrice.text = itemView.context
            .getString(R.string.SUBSCRIPTION_CURRENT_PRICE_WITHOUT_PROMO, offerMonthly.defaultOfferFullDescription)
    }

    /**
     * Fills the period label from the monthly trial and shows the price that applies after the
     * promotion. tvOfferPrice is left as it is.
     */
    private fun bindTrialOffer() {
        tvOfferPeriod.text = PurchaseManager.getTrialPeriod(itemView.context, SubscribeOfferType.MONTHLY)
        tvOfferDefaultPrice.setVisible()
        tvOfferDefaultPrice.text = PurchaseManager.getRegularOfferTextAfterPromo(itemView.context,
            SubscribeOfferType.MONTHLY)
    }
}
