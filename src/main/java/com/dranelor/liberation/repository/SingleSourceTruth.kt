/*
 * Builds a LiveData that emits loading first and then feeds database values as success, while a
 * network call runs. A successful network result is only saved; its data reaches observers through
 * `databaseQuery`'s LiveData. On a network error, an error is emitted and the database source is
 * attached again.
 */
package com.dranelor.liberation.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.dranelor.liberation.interactors.response.Result
import kotlinx.coroutines.Dispatchers

fun <T, A> resultLiveData(databaseQuery: () -> LiveData<T>,
                          networkCall: suspend () -> Result<A>,
                          saveCallResult: suspend (A) -> Unit): LiveData<Result<T>> =
        liveData(Dispatchers.IO) {
            emit(Result.loading())
            val source = databaseQuery.invoke().map { Result.success(it) }
            emitSource(source)

            val responseStatus = networkCall.invoke()
            if (responseStatus.status == Result.Status.SUCCESS) {
                saveCallResult(responseStatus.data!!)
            } else if (responseStatus.status == Result.Status.ERROR) {
                emit(Result.error(responseStatus.message!!))
                // `emit` detaches the source added by `emitSource`, so it is re-attached here to
                // keep database updates flowing after the error.
                emitSource(source)
            }
        }
