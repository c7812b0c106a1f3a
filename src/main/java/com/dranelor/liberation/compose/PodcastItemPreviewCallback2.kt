/*
 * Empty callback that ignores invocation, used where a podcast item needs one.
 */
package com.dranelor.liberation.compose

internal object PodcastItemPreviewCallback2 : () -> Unit {
    override fun invoke() {}
}
