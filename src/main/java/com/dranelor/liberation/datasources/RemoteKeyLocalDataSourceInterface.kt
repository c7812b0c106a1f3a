/*
 * Contract for local remote-key storage: init supplies a RemoteKeysDao, then suspend calls insert
 * keys, look one up by repoId, list them or clear them.
 */
package com.dranelor.liberation.datasources

import com.dranelor.liberation.database.dao.RemoteKeysDao
import com.dranelor.liberation.database.entity.RemoteKeys

interface RemoteKeyLocalDataSourceInterface {

    fun init(remoteKeyDao: RemoteKeysDao)

    suspend fun insertAll(remoteKey: List<RemoteKeys>)

    suspend fun insertKey(remoteKey: RemoteKeys)

    suspend fun remoteKeysRepoId(repoId: Int): RemoteKeys?

    suspend fun clearRemoteKeys()

    suspend fun getKeys(): List<RemoteKeys>
}
