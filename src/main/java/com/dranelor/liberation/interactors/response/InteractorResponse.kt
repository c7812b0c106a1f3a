/*
 * Article-list outcome whose articles property can be read on either case: the given list on
 * success, an empty list on failure.
 */
package com.dranelor.liberation.interactors.response

sealed class InteractorResponse<T>(val articles: List<T>) {
    class Succeed<T> (articles: List<T>) : InteractorResponse<T>(articles)

    class Failed<T> (val error: InteractorError, val throwable: Throwable = Throwable()) : InteractorResponse<T>(listOf())
}
