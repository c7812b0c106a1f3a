/*
 * Scrolls the given state to its maximum offset with a linear two-second animation, suspending
 * until the scroll ends.
 */
package com.dranelor.liberation.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState

internal suspend fun animateScrollToMax(scrollState: ScrollState) =

    scrollState.animateScrollTo(
        value = scrollState.maxValue,
        animationSpec = tween(2000, easing = LinearEasing)
    )
