/*
 * Adapts a Kotlin function to a LiveData Observer and hands each emitted value to that function.
 * Equality and hash code come from the wrapped function, so two adapters around the same function
 * compare equal and hash alike.
 */
package com.dranelor.liberation.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ArticleActivityKtSamAndroidxLifecycleObserver0(
    private val function: Function1<Any?, *>
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
