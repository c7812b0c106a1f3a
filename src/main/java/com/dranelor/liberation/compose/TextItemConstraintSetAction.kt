/*
 * Produces constraint sets for a ConstraintLayout scope: each call wraps the scope's cloned
 * container in a new set, seeding the start and end states on first use and later offering it to
 * the channel. The file-level suppressions let it use members that are not normally visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.dranelor.liberation.compose

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

class TextItemConstraintSetAction(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : Function0<Unit> {

    override operator fun invoke() =
        TextItemConstraintSetActionInvoke(scope, start, end, channel)
}

fun TextItemConstraintSetActionInvoke(
    scope: ConstraintLayoutScope,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    channel: Channel<RawConstraintSet>
) {

    val next = RawConstraintSet(scope.containerObject.clone())
    // The first set becomes both start and end; later sets are sent to the channel
    if (start.value != null && end.value != null) {

        // trySend never suspends, so this plain function can offer the set without a coroutine.
        channel.trySend(next)
    } else {

        start.value = next
        end.value = start.value
    }
}
