/*
 * Stores and observes the downloaded-edition rows in EvdarixFileEntity, keyed by articleId.
 * Observers of all files see the most recent recordUpdateDate first.
 */
package com.dranelor.liberation.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dranelor.liberation.database.entity.EvdarixFileEntity

@Dao
interface EvdarixFileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(file: EvdarixFileEntity) : Long

    /**
     * Observers get null while no row has this articleId.
     */
    @Query("""SELECT * FROM EvdarixFileEntity WHERE articleId = :id""")
    fun getObservableEvdarixFile(id: String) : LiveData<EvdarixFileEntity>

    @Query("""SELECT * FROM EvdarixFileEntity ORDER BY recordUpdateDate DESC""")
    fun getAllObservableEvdarixFiles() : LiveData<List<EvdarixFileEntity>>

    /**
     * Returns the number of rows removed, 0 when none matched.
     */
    @Query("DELETE FROM EvdarixFileEntity WHERE articleId = :id")
    fun delete(id: String) : Int

    @Query("DELETE FROM EvdarixFileEntity")
    fun deleteAll() : Int
}
