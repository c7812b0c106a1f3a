/*
 * Scrolls back to offset zero with a linear 300 ms animation, suspending until it finishes.
 */
package com.dranelor.liberation.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState

internal suspend fun animateScrollToTop(scrollState: ScrollState) =

    scrollState.animateScrollTo(
        0,
        animationSpec = tween(300, easing = LinearEasing)
    )
