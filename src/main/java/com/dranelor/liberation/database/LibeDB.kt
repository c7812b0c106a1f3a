package com.dranelor.liberation.database

const val DB_NAME = "liberation.db"
/**
 * Bump whenever an entity's schema changes, since Room checks this against the stored database
 * version.
 */
const val DB_VERSION = 2
