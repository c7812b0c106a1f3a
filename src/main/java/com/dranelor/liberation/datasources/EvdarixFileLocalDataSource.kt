/*
 * Singleton implementation that forwards every call to the DAO given in init; reads return the
 * DAO's LiveData as is, and writes turn the DAO's numeric result into a Boolean by comparing it
 * with -1.
 */
package com.dranelor.liberation.datasources

import androidx.lifecycle.LiveData
import com.dranelor.liberation.database.dao.EvdarixFileDao
import com.dranelor.liberation.database.entity.EvdarixFileEntity

private const val ROOM_INVALID_ID = -1

object MilibriFileLocalDataSource : EvdarixFileDataSourceInterface {

    /**
     * Calling any method before init throws UninitializedPropertyAccessException.
     */
    private lateinit var evdarixFileDao: EvdarixFileDao

    override fun init(evdarixFileDao: EvdarixFileDao) {
        this.evdarixFileDao = evdarixFileDao
    }

    override fun getAllObservableEvdarixFiles(): LiveData<List<EvdarixFileEntity>> {
        return evdarixFileDao.getAllObservableEvdarixFiles()
    }

    override fun getObservableEvdarixFile(id: String): LiveData<EvdarixFileEntity> {
        return evdarixFileDao.getObservableEvdarixFile(id)
    }

    override fun insert(evdarixFileEntity: EvdarixFileEntity): Boolean {
        val result = evdarixFileDao.insert(evdarixFileEntity)
        return result != ROOM_INVALID_ID.toLong()
    }

    override fun deleteFile(evdarixId: String): Boolean {
        val result = evdarixFileDao.delete(evdarixId)
        // Only -1 yields false; any other result, including 0, yields true.
        return result != ROOM_INVALID_ID
    }

    override fun deleteAllEditionsFiles(): Boolean {
        val result = evdarixFileDao.deleteAll()
        return result != ROOM_INVALID_ID
    }
}
