/*
 * Adapts a plain function into a LiveData Observer, handing each changed value straight through.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.Observer

/**
 * Observer that forwards each change to the wrapped function
 */
internal class ArticleViewModelObserver(private val function: (Any?) -> Unit): Observer<Any?> {

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Wrappers are equal only when their functions are equal, so a new wrapper can match a
     * registered one.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ArticleViewModelObserver) function == other.function else false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
