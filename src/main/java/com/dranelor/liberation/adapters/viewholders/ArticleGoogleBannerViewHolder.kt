/*
 * Shows a loaded Google AdView banner inside an article item and collapses the item to zero height
 * whenever no loaded ad is available. bindView registers the holder on the owner's lifecycle. It
 * then either places the ad at once when ad data exists, or subscribes the observer to the scroll
 * LiveData so the ad can be placed on a later false emission. Both paths detach the AdView from
 * its current parent before adding it, since a view can have only one parent.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.gms.ads.AdView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.article.BaseArticleTextViewHolder
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner

class ArticleGoogleBannerViewHolder(
    private val container: ViewGroup,
    private val uiScrollListener: MutableLiveData<Boolean>
) : BaseArticleTextViewHolder(container), LifecycleObserver {
    private val lytAdContainer: FrameLayout = ViewCompat.requireViewById(container, R.id.lyt_ad_container)
    private val pbAd: ProgressBar = ViewCompat.requireViewById(container, R.id.pb_ad)
    private val tvAdTitle: TextView = ViewCompat.requireViewById(container, R.id.tv_ad_title)
    private val tvAdClose: TextView = ViewCompat.requireViewById(container, R.id.tv_ad_close)

    /**
     * Set in bindView and read by the observer and the lifecycle callbacks, which do nothing while
     * it is null.
     */
    private var articleAd: ArticleViewGoogleBanner? = null

    // Hides the banner while no ad is available; once the listener emits false, moves the loaded ad into this holder
    val observer = Observer<Boolean> { isScrolledToHalf: Boolean ->
        if (articleAd?.adViewData?.isAdLoaded?.get() == false || articleAd?.adViewData == null) {
            updateViewVisibility(false)
            if (articleAd?.adViewData?.isAdLoaded?.get() == false) removeObserver()
        } else if (!isScrolledToHalf) {
            // Unsubscribing first means the ad is attached at most once per subscription.
            removeObserver()
            pbAd.setVisible()
            articleAd?.adViewData?.adView?.let { adView: AdView ->
                (adView.parent as? ViewGroup)?.removeView(adView)
                // Clearing the frame drops any banner left from an earlier bind of this holder.
                lytAdContainer.removeAllViews()
                lytAdContainer.addView(adView)
                pbAd.setGone()
                updateViewVisibility(true)
            } ?: updateViewVisibility(false)
        }
    }

    fun bindView(articleAd: ArticleViewGoogleBanner, lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
        initFontSizeObserver(lifecycleOwner)
        // Must be set before observe below, because LiveData delivers an existing value to a new
        // observer once the owner is started.
        this.articleAd = articleAd
        if (articleAd.adViewData != null) {
            attemptToShowAd(articleAd)
        } else {
            // LiveData rejects one observer registered with two different owners, so any earlier
            // registration is dropped first.
            removeObserver()
            uiScrollListener.observe(lifecycleOwner, observer)
        }
    }

    private fun attemptToShowAd(articleAd: ArticleViewGoogleBanner) {
        articleAd.adViewData?.let { adViewData ->
            if (adViewData.isAdLoaded?.get() == true) {
                pbAd.setVisible()
                adViewData.adView.let { adView ->
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    lytAdContainer.removeAllViews()
                    lytAdContainer.addView(adView)
                    pbAd.setGone()
                    updateViewVisibility(true)
                }
            } else updateViewVisibility(false)
        } ?: updateViewVisibility(false)
    }

    private fun removeObserver() {
        uiScrollListener.removeObserver(observer)
    }

    private fun updateViewVisibility(isVisible: Boolean) {
        // Height 0 collapses the item in place; the container must already have layout params.
        if (isVisible) container.layoutParams.height = WRAP_CONTENT
        else container.layoutParams.height = 0
        container.requestLayout()
    }


    /**
     * Registered in bindView, these callbacks keep the AdView in step with the owner's lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        articleAd?.adViewData?.adView?.resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        articleAd?.adViewData?.adView?.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        articleAd?.adViewData?.adView?.destroy()
    }

    override fun getResizableTextViewsList(): List<TextView> = listOf(tvAdTitle, tvAdClose)
}
