/*
 * Shows an ad banner as a list item and hides its container when no ad arrives. The item's close
 * controls are hidden for an Abo block; otherwise its title and close controls all open
 * PaywallFullActivity. bindView registers the holder as a lifecycle observer, attaches a listener
 * and requests an ad built from the SmartPave ids. The listener's load and failure callbacks
 * resize the container_ads view: failure collapses it to 0, and success restores the height
 * captured when the holder was created. The owner's ON_DESTROY event then calls onDestroy, which
 * destroys the banner.
 */
package com.dranelor.liberation.adapters.viewholders

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.smartadserver.android.library.model.SASAdElement
import com.smartadserver.android.library.model.SASAdPlacement
import com.smartadserver.android.library.ui.SASBannerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.tools.android.ReturnFromAds
import com.dranelor.liberation.firebase.objects.SmartPave

class BlockSmartPaveViewHolder(val container: ViewGroup) : RecyclerView.ViewHolder(container),
    LifecycleObserver {

    private val tag = "SmartPave"

    /**
     * Captured once, at construction, from the layout's height for container_ads. A failed load
     * sets that height to 0, so a recycled holder that loads later needs this value to restore the
     * container.
     */
    private val adsContainerHeight =
        ViewCompat.requireViewById<ConstraintLayout>(container, R.id.container_ads).layoutParams.height

    fun bindView(
        lifecycleOwner: LifecycleOwner,
        smartPave: SmartPave,
        isAboBlock: Boolean
    ) {
        // Runs on every bind, so the onDestroy below is tied to the owner passed in.
        lifecycleOwner.lifecycle.addObserver(this)
        // Both branches set visibility explicitly because a recycled holder may still show the
        // other branch's state.
        if (isAboBlock) {
            ViewCompat.requireViewById<AppCompatTextView>(container, R.id.tv_smartads_title).setGone()
            ViewCompat.requireViewById<Group>(container, R.id.g_smartads_close).setGone()
        } else {
            ViewCompat.requireViewById<AppCompatTextView>(container, R.id.tv_smartads_title).setVisible()
            ViewCompat.requireViewById<Group>(container, R.id.g_smartads_close).setVisible()

            // One listener is shared by the title, close icon and close text; it does nothing if
            // the clicked view has no context.
            val onClickListener = View.OnClickListener { view ->
                view.context?.let { context -> PaywallFullActivity.launch(context) }
            }

            ViewCompat.requireViewById<AppCompatTextView>(container, R.id.tv_smartads_title)
                .setOnClickListener(onClickListener)
            ViewCompat.requireViewById<AppCompatImageView>(container, R.id.iv_smartads_close)
                .setOnClickListener(onClickListener)
            ViewCompat.requireViewById<AppCompatTextView>(container, R.id.tv_smartads_close)
                .setOnClickListener(onClickListener)
        }

        ViewCompat.requireViewById<SASBannerView>(container, R.id.banner).apply {
            setBannerListener(object : SASBannerView.BannerListener {
                override fun onBannerAdLoaded(bannerView: SASBannerView, adElement: SASAdElement) {
                    Log.i(this@BlockSmartPaveViewHolder.tag, "Banner loading completed")

                    // The change is posted through executeOnUIThread so the view changes happen on
                    // the UI thread whatever thread sends the callback.
                    bannerView.executeOnUIThread {
                        // ad is now loaded in the Ad View, we change its layout params to fill it entirely, and force a new measure & layout pass
                        ViewCompat.requireViewById<ConstraintLayout>(container, R.id.container_ads)
                            .layoutParams.height = adsContainerHeight
                        // After the container is restored to its captured height, the banner takes
                        // the SDK's optimalHeight and requestLayout applies both changes.
                        bannerView.layoutParams.height = bannerView.optimalHeight
                        bannerView.requestLayout()
                    }
                }

                override fun onBannerAdFailedToLoad(bannerView: SASBannerView, e: Exception) {
                    Log.i(this@BlockSmartPaveViewHolder.tag, "Banner loading failed: " + e.message)

                    // Setting the container height to 0 makes the item take no space;
                    // requestLayout is needed because changing layoutParams alone does not
                    // re-measure.
                    bannerView.executeOnUIThread {
                        // there is no ad, so we want no space at all for this Ad View. We change the ads container height to 0 and request a new layout pass
                        ViewCompat.requireViewById<ConstraintLayout>(container, R.id.container_ads)
                            .layoutParams.height = 0
                        ViewCompat.requireViewById<ConstraintLayout>(container, R.id.container_ads)
                            .requestLayout()
                    }
                }

                override fun onBannerAdClicked(bannerView: SASBannerView) {
                    Log.i(this@BlockSmartPaveViewHolder.tag, "Banner was clicked")
                    // Raises the shared ReturnFromAds flag; nothing in this holder clears it.
                    ReturnFromAds.returnFromAds = true
                }

                override fun onBannerAdExpanded(bannerView: SASBannerView) {
                    Log.i(this@BlockSmartPaveViewHolder.tag, "Banner was expanded")
                }

                override fun onBannerAdCollapsed(bannerView: SASBannerView) {
                    Log.i(this@BlockSmartPaveViewHolder.tag, "Banner was collapsed")
                }

                override fun onBannerAdResized(bannerView: SASBannerView) {
                    Log.i(this@BlockSmartPaveViewHolder.tag, "Banner was resized")
                }

                override fun onBannerAdClosed(bannerView: SASBannerView) {
                    Log.i(this@BlockSmartPaveViewHolder.tag, "Banner was closed")
                }

                override fun onBannerAdVideoEvent(bannerView: SASBannerView, videoEvent: Int) {
                    Log.i(this@BlockSmartPaveViewHolder.tag, "Video event " + videoEvent + " was triggered on Banner")
                }
            })
            // Called after the listener is set so the load and failure callbacks are caught; the
            // pageId is passed as a string and the last placement argument is null.
            loadAd(
                SASAdPlacement(
                    smartPave.siteId,
                    smartPave.pageId.toString(),
                    smartPave.formatId,
                    null
                )
            )
        }
    }

    /**
     * Only the banner found under container is destroyed; the safe call skips this step if the
     * banner view is missing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        container.findViewById<SASBannerView>(R.id.banner)?.onDestroy()
    }
}
