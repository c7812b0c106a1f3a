/*
 * Room access to the profile table. Insert replaces a row with the same id, get returns one row or
 * null, and delete clears every row.
 */
package com.torlalia.io.libs.api.ch.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LocalProfileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(localProfile: LocalProfile): Long

    @Query("Select * from profile")
    fun get(): LocalProfile?

    @Query("DELETE from profile")
    fun delete()
}
