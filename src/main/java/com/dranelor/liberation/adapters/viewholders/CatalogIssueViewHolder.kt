/*
 * Binds one catalog issue row: its date, its cover image, and either a premium action button or a
 * subscription offer. The branch is chosen inside an observer on ProfileManager's premium status,
 * so the row is redrawn each time that status emits. When the cover image request finishes,
 * handleImageRequestResult swaps the cover and its placeholder. For non-premium users,
 * setOfferPrice picks one of three offer layouts from PurchaseManager's billing wording, and the
 * chosen bind*Offer method shows that layout and hides the other two.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.torlalia.io.libs.billy.objects.BillySkuWording
import com.lanriria.profile.ProfileManager
import com.lanriria.profile.manager.PurchaseManager
import com.lanriria.profile.viewmodels.Price
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.models.view.InfeedPdfItemView
import com.dranelor.liberation.rules.NewspaperFragmentBusinessRules
import com.dranelor.liberation.views.EvdarixIssueActionButton
import com.dranelor.liberation.views.OnClickFlowAccountListener

class CatalogIssueViewHolder (itemView: View)
    : RecyclerView.ViewHolder(itemView) {
    /**
     * Result callback that displayImage gets through the function reference in bind; on failure
     * the placeholder is shown and the cover hidden, on success the reverse.
     */
    private fun handleImageRequestResult(hasFailed: Boolean) {
        if (hasFailed) {
            ViewCompat.requireViewById<View>(itemView, R.id.include_item_catalog_issue_cover_placeholder).setVisible()
            ViewCompat.requireViewById<View>(itemView, R.id.include_item_catalog_issue_cover).setInvisible()
        } else {
            ViewCompat.requireViewById<View>(itemView, R.id.include_item_catalog_issue_cover_placeholder).setInvisible()
            ViewCompat.requireViewById<View>(itemView, R.id.include_item_catalog_issue_cover).setVisible()
        }
    }

    /**
     * Every call adds another observer to the premium status, scoped to lifecycleOwner. Each
     * emission redoes the visibility, button binding and click listeners below.
     */
    fun bind(
        issue: InfeedPdfItemView,
        onOpenIssueListener: EvdarixFragment.OpenIssueListener?,
        onClickFlowAccountListener: OnClickFlowAccountListener,
        resourceProvider: ResourceProvider,
        lifecycleOwner: LifecycleOwner
    ) {
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_catalog_issue_date).text = issue.date
        // The URL may be null when the issue has no photo; how that case is handled is left to
        // displayImage and its callback.
        ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_newspaper_cover).displayImage(
            issue.photo?.url,
            this::handleImageRequestResult
        )

        ProfileManager.observeStatusIsPremium().observe(
            lifecycleOwner,
            Observer { isPremium ->
                ViewCompat.requireViewById<View>(itemView, R.id.include_newspaper_cartridge_premium).visibility =
                    NewspaperFragmentBusinessRules().getCartridgePremiumVisibility(isPremium)
                // For premium users the offer frame is hidden, and the action button is shown and
                // bound so it can drive opening or downloading the issue.
                if (isPremium) {
                    ViewCompat.requireViewById<FrameLayout>(itemView, R.id.fl_item_catalog_offer).isVisible = false
                    ViewCompat.requireViewById<EvdarixIssueActionButton>(itemView, R.id.view_catalog_issue_action_button).isVisible = true
                    ViewCompat.requireViewById<EvdarixIssueActionButton>(itemView, R.id.view_catalog_issue_action_button)
                        .bindViews(
                            resourceProvider,
                            issue,
                            lifecycleOwner,
                            onOpenIssueListener,
                            onClickFlowAccountListener = onClickFlowAccountListener
                        )
                } else {
                    ViewCompat.requireViewById<FrameLayout>(itemView, R.id.fl_item_catalog_offer).isVisible = true
                    ViewCompat.requireViewById<EvdarixIssueActionButton>(itemView, R.id.view_catalog_issue_action_button).isVisible = false
                    setOfferPrice()
                    // The click reports a monthly offer with a key made of the issue id and date
                    // separated by a slash, so id 42 with date text D gives "42/D".
                    ViewCompat.requireViewById<TextView>(itemView, R.id.tv_item_catalog_subscribe)
                        .setOnClickListener {
                            onClickFlowAccountListener
                                .onClick(SubscribeOfferType.MONTHLY, "${issue.id}/${issue.date}")
                        }
                }
                // The cover opens the issue only when the action button's current label equals the
                // localized "read" string; any other label makes the tap do nothing.
                ViewCompat.requireViewById<View>(itemView, R.id.include_item_catalog_issue_cover).setOnClickListener {
                    if (ViewCompat.requireViewById<EvdarixIssueActionButton>(itemView, R.id.view_catalog_issue_action_button).actionButtonText ==
                        resourceProvider.getString(R.string.read)
                    ) {
                        onOpenIssueListener?.onOpen(issue.id, issue.date, EvdarixFragment.NewspaperScreen.NEWSPAPERS)
                    }
                }
            }
        )
    }

    /**
     * Delegates to the action button so it can drop what it observes for this lifecycle owner,
     * typically when the row is recycled.
     */
    fun unSubscribe(lifecycleOwner: LifecycleOwner) {
        ViewCompat.requireViewById<EvdarixIssueActionButton>(itemView, R.id.view_catalog_issue_action_button).unsubscribe(lifecycleOwner)
    }

    /**
     * The priority is introductory price, then trial period, then regular wording, and only when
     * no wording exists the default subscription price. For example, an empty introductoryPrice
     * with a non-empty trialPeriod selects the trial layout.
     */
    fun setOfferPrice() {
        val skuWording = PurchaseManager.getBillySkuWording()
        if (skuWording != null && !skuWording.introductoryPrice.isNullOrEmpty()) {
            bindIntroductoryOffer(skuWording)
        } else if (skuWording != null && !skuWording.trialPeriod.isNullOrEmpty()) {
            bindTrialOffer()
        } else if (skuWording != null) {
            bindRegularOffer(skuWording)
        } else {
            val legacySubscription = PurchaseManager.fetchDefaultSubscriptionPrice()
            bindRegularOffer(legacySubscription)
        }
    }

    /**
     * Fallback when billing wording is null. Price and currency are joined with no separator, so
     * "4.99" and "€" format as "4.99€" inside menu_price. Unlike the other overload, this one
     * leaves tv_offer_currencyperiod unchanged.
     */
    private fun bindRegularOffer(legacySubscription: Price) {
        ViewCompat.requireViewById<View>(itemView, R.id.offer_regular).visibility = View.VISIBLE
        ViewCompat.requireViewById<View>(itemView, R.id.offer_intro).visibility = View.GONE
        ViewCompat.requireViewById<View>(itemView, R.id.offer_trial).visibility = View.GONE

        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_price).text = itemView.context
            .getString(R.string.menu_price, legacySubscription.price + legacySubscription.currency)
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_without_engagement).text = itemView.context
            .getString(R.string.paywall_without_engagement)
    }

    /**
     * The displayed amount comes from PurchaseManager.getPrice() rather than from skuWording; only
     * the period text is taken from the wording.
     */
    private fun bindRegularOffer(skuWording: BillySkuWording) {
        ViewCompat.requireViewById<View>(itemView, R.id.offer_regular).visibility = View.VISIBLE
        ViewCompat.requireViewById<View>(itemView, R.id.offer_intro).visibility = View.GONE
        ViewCompat.requireViewById<View>(itemView, R.id.offer_trial).visibility = View.GONE

        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_price).text = PurchaseManager.getPrice()
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_currencyperiod).text = skuWording.period
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_without_engagement).text = itemView.context
            .getString(R.string.paywall_without_engagement)
    }

    /**
     * Shows only the intro block. The promotional price and the price that applies after the
     * promotion both come from PurchaseManager, and the promotion's duration comes from the
     * wording.
     */
    private fun bindIntroductoryOffer(skuWording: BillySkuWording) {
        ViewCompat.requireViewById<View>(itemView, R.id.offer_regular).visibility = View.GONE
        ViewCompat.requireViewById<View>(itemView, R.id.offer_intro).visibility = View.VISIBLE
        ViewCompat.requireViewById<View>(itemView, R.id.offer_trial).visibility = View.GONE

        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_intro_price).text = PurchaseManager.getIntroductoryPrice()
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_intro_period).text = skuWording.introductoryPeriod
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_intro_regular_price).text = PurchaseManager
            .getRegularOfferTextAfterPromo(itemView.context)
    }

    /**
     * Takes no wording argument because the trial period text and the post-trial price are both
     * read from PurchaseManager using the view's context.
     */
    private fun bindTrialOffer() {
        ViewCompat.requireViewById<View>(itemView, R.id.offer_regular).visibility = View.GONE
        ViewCompat.requireViewById<View>(itemView, R.id.offer_intro).visibility = View.GONE
        ViewCompat.requireViewById<View>(itemView, R.id.offer_trial).visibility = View.VISIBLE

        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_trial_period).text = PurchaseManager.getTrialPeriod(itemView.context)
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_offer_trial_regular_price).text = PurchaseManager
            .getRegularOfferTextAfterPromo(itemView.context)
    }
}
