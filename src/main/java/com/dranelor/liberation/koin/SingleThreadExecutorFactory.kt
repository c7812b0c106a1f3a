/*
 * Supplies Koin with an Executor whose single worker thread runs submitted tasks one at a time, in
 * submission order.
 */
package com.dranelor.liberation.koin

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SingleThreadExecutorFactory : Function2<Scope, ParametersHolder, Executor> {

    override fun invoke(scope: Scope, params: ParametersHolder): Executor {
        // Each call creates a fresh executor with its own thread.
        return Executors.newSingleThreadExecutor()
    }

}
