/*
 * Shared constants: intent actions for refresh, previous and next taps, plus widget image sizes
 * and corner radius.
 */
package com.dranelor.liberation.widget.providers

import kotlin.Pair

internal const val REFRESH_ACTION = "ra"
internal const val PREVIOUS_ARTICLE_ACTION = "paa"
internal const val NEXT_ARTICLE_ACTION = "naa"


internal val SMALL_WIDGET_IMAGE_SIZE = Pair(500, 300)
internal val BIG_WIDGET_IMAGE_SIZE = Pair(600, 400)
internal const val WIDGET_IMAGE_RADIUS = 50
