package com.torlalia.io.libs.storage.db.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update
import com.torlalia.io.libs.storage.utils.isValidRowNumberFromRoom

/**
 * The Base Data Access Object for basic database operations shared across all DAO's that extends it.
 */
interface BaseDao<T> {

    /**
     * Insert an object in the database.
     *
     * @param obj the object to be inserted.
     * @return The SQLite row id
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
     fun insert(obj : T): Long

    /**
     * Update an entity in the database
     * @param obj the object to be updated
     */
    @Update
     fun update(obj: T) : Int

    /**
     * Delete an entity
     * @param obj the object to be deleted
     */
    @Delete
    fun delete(obj: T): Int

    /**
     * Inserts the entity, or updates it when the insert did not produce a valid row.
     */
    @Transaction
    fun upsert(entity: T): Long {
        // With IGNORE, a primary-key conflict does not throw; the insert reports an invalid row id
        // instead, which sends us to the update branch.
        val id: Long = insert(entity)
        // On the update branch the result is the updated row count, not a row id.
        return if (isValidRowNumberFromRoom(id)) id else update(entity).toLong()
    }
}
