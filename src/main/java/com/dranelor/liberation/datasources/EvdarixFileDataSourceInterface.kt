/*
 * Contract for storing and observing EvdarixFileEntity rows through an EvdarixFileDao: init
 * supplies the DAO before other calls, and writes report success as a Boolean.
 */
package com.dranelor.liberation.datasources

import androidx.lifecycle.LiveData
import com.dranelor.liberation.database.dao.EvdarixFileDao
import com.dranelor.liberation.database.entity.EvdarixFileEntity

interface EvdarixFileDataSourceInterface {

    fun init(evdarixFileDao: EvdarixFileDao)

    fun getAllObservableEvdarixFiles(): LiveData<List<EvdarixFileEntity>>

    fun getObservableEvdarixFile(id: String): LiveData<EvdarixFileEntity>

    fun insert(evdarixFileEntity: EvdarixFileEntity): Boolean

    fun deleteFile(evdarixId: String): Boolean

    fun deleteAllEditionsFiles(): Boolean
}
