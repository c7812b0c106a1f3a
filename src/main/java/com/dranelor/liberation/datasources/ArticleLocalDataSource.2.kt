package com.dranelor.liberation.datasources

/**
 * Row id Room reports when an insert wrote no row.
 */
private const val ROOM_INVALID_ID = -1
