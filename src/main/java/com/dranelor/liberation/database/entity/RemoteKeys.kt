package com.dranelor.liberation.database.entity

/**
 * nextKey may be null; isEndReached is stored separately from it.
 */
data class RemoteKeys(
    val id: Int, val nextKey: Int?,
    val isEndReached: Boolean
)
