/*
 * Lets library code name the app's store data source interface directly.
 */
package com.lanriria.profile.manager

typealias PlayStoreDataSourceInterface = com.dranelor.liberation.managers.PlayStoreDataSourceInterface
