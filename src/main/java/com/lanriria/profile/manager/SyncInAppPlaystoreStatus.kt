package com.lanriria.profile.manager

/**
 * Store status sync is the app's: premium from an active store subscription, attached to the account.
 */
typealias SyncInAppPlaystoreStatus = com.dranelor.liberation.managers.SyncInAppPlaystoreStatus
