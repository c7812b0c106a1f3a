/*
 * Bundles an ad view with its auto-promo flag and a thread-safe loaded flag.
 */
package com.dranelor.liberation.models.view

import com.google.android.gms.ads.AdView
import java.util.concurrent.atomic.AtomicBoolean

data class AdViewData(val adView: AdView, val isAutoPromoBlock: Boolean, val isAdLoaded: AtomicBoolean)
