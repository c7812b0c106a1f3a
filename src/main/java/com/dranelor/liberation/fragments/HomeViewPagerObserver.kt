/*
 * Adapts a Kotlin lambda into an androidx Observer that passes each changed value straight to the
 * lambda, with equality and hashing taken from the wrapped function rather than the adapter
 * instance.
 */
package com.dranelor.liberation.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class HomeViewPagerObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function
    override fun equals(obj: Any?): Boolean {
        return obj is Observer<*> && obj is FunctionAdapter && getFunctionDelegate() == obj.getFunctionDelegate()
    }

    /**
     * Hashing the wrapped function keeps hashCode consistent with equals, so two adapters around
     * one lambda hash alike.
     */
    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
