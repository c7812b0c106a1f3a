/*
 * Singleton that delegates each remote-key read and write to the RemoteKeysDao set by init; the
 * suspend methods add no logic of their own.
 */
package com.dranelor.liberation.datasources

import com.dranelor.liberation.database.dao.RemoteKeysDao
import com.dranelor.liberation.database.entity.RemoteKeys

object RemoteKeyLocalDataSource : RemoteKeyLocalDataSourceInterface {

    /**
     * Public and lateinit, so it can also be set directly; use before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remoteKeyDao: RemoteKeysDao

    override fun init(remoteKeyDao: RemoteKeysDao) {
        this.remoteKeyDao = remoteKeyDao
    }

    override suspend fun insertAll(remoteKey: List<RemoteKeys>) {
        remoteKeyDao.insertAll(remoteKey)
    }

    override suspend fun insertKey(remoteKey: RemoteKeys) {
        remoteKeyDao.insertKey(remoteKey)
    }

    override suspend fun remoteKeysRepoId(repoId: Int): RemoteKeys? {
        return remoteKeyDao.remoteKeysRepoId(repoId)
    }

    override suspend fun clearRemoteKeys() {
        remoteKeyDao.clearRemoteKeys()
    }

    override suspend fun getKeys(): List<RemoteKeys> {
        return remoteKeyDao.getKeys()
    }
}
