package com.lanriria.profile.manager

/**
 * The library reads the store through the app's data source.
 */
typealias PlayStoreDataSource = com.dranelor.liberation.managers.PlayStoreDataSource
