/*
 * Exposes the Pulsar context property as a mutable property reference cast to a nullable Context
 * type.
 */
package com.torlalia.io.libs.pulsar

import android.content.Context
import kotlin.reflect.KMutableProperty0

@Suppress("UNCHECKED_CAST")
internal fun Pulsar.isInitMethodCalled(): KMutableProperty0<Context?> =
    this::context as KMutableProperty0<Context?>
