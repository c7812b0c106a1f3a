/*
 * Shows a preloaded banner ad view inside a RecyclerView row and forwards the owner's resume,
 * pause and destroy events to that ad view. bindView registers the holder as a lifecycle observer,
 * stores the ad, and observes a shared scroll flag. The observer waits until the flag reads false
 * before moving the ad view into the container, and then stops observing. A missing ad or one not
 * marked as loaded collapses the row to zero height.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner

class BlockGoogleBannerViewHolder(
    private val container: ViewGroup,
    private val uiScrollListener: MutableLiveData<Boolean>
) :
    RecyclerView.ViewHolder(container), LifecycleObserver {

    private val lytAdContainer = ViewCompat.requireViewById<FrameLayout>(container, R.id.lyt_ad_container)
    private val pbAd = ViewCompat.requireViewById<ProgressBar>(container, R.id.pb_ad)
    private var articleAd: ArticleViewGoogleBanner? = null

    /**
     * Only an ad whose loaded flag reads true reaches the attaching branch. A null ad, a null
     * flag, or a flag reading false collapses the row and stops observing.
     */
    val observer: Observer<Boolean> = Observer { isUiScrollEnabled ->
        if (articleAd == null || articleAd?.adViewData?.isAdLoaded == null || (articleAd?.adViewData?.isAdLoaded?.get() == true)) {
            if (articleAd?.adViewData?.isAdLoaded?.get() != null) {
                // While scrolling is reported, the observer stays registered and waits for the
                // next value.
                if (isUiScrollEnabled) {
                    // NO-OP
                } else {
                    removeObserver()
                    pbAd.setVisible()
                    articleAd?.adViewData?.adView?.run {
                        (parent as ViewGroup?)?.removeView(this)
                        lytAdContainer.removeAllViews()
                        lytAdContainer.addView(this)
                        pbAd.setGone()
                        updateViewVisibility(true)
                    } ?: updateViewVisibility(false)
                }
                return@Observer
            }
        }
        updateViewVisibility(false)
        removeObserver()
    }

    /**
     * Removing the observer first lets a recycled holder rebind with a different owner; LiveData
     * rejects one observer attached to two owners.
     */
    fun bindView(articleAd: ArticleViewGoogleBanner, lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
        this.articleAd = articleAd
        removeObserver()
        uiScrollListener.observe(lifecycleOwner, observer)
    }

    private fun removeObserver() {
        uiScrollListener.removeObserver(observer)
    }

    /**
     * A height of 0 hides the row but keeps it in the adapter.
     */
    private fun updateViewVisibility(isVisible: Boolean) {
        if (isVisible)
            container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        else
            container.layoutParams.height = 0
        container.requestLayout()
    }

    /**
     * Acts on the ad from the most recent bind only.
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
}
