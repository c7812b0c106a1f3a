/*
 * Registers the widget data layer as Koin singletons, each bound to its interface; the repository
 * receives the API instance, and both resolve local storage from the graph.
 */
package com.dranelor.liberation.koin

import com.dranelor.liberation.widget.data.WidgetApi
import com.dranelor.liberation.widget.data.WidgetApiInterface
import com.dranelor.liberation.widget.data.WidgetRepository
import com.dranelor.liberation.widget.data.WidgetRepositoryInterface

import org.koin.core.module.Module
import org.koin.dsl.module

val widgetModelModule: Module = module {

    single<WidgetApiInterface> { WidgetApi(networkClient = get(),localStorage = get()) }
    // Consumers must request WidgetRepositoryInterface, since that is the only type bound here.
    single<WidgetRepositoryInterface> { WidgetRepository(widgetApi = get(),localStorage = get()) }

}
