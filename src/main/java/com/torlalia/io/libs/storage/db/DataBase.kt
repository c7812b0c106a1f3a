package com.torlalia.io.libs.storage.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.torlalia.io.libs.storage.db.dao.AudioDao
import com.torlalia.io.libs.storage.db.dao.TrackListDao
import com.torlalia.io.libs.storage.db.dao.TrackListDao_Impl
import com.torlalia.io.libs.storage.db.entities.AudioEntity
import com.torlalia.io.libs.storage.db.entities.AudioTrackList
import com.torlalia.io.libs.storage.db.entities.TrackListEntity

/**
 * The support db, runs as a singleton
 */
@Database(entities = [AudioEntity::class, TrackListEntity::class], views = [AudioTrackList::class], version = 1, exportSchema = false)
internal abstract class DataBase : RoomDatabase() {
  abstract fun audioDao(): AudioDao

  /**
   * The track list DAO is the kept TrackListDao_Impl, so Room does not generate a second one.
   */
  private val trackListDao: TrackListDao by lazy { TrackListDao_Impl(this) }
  fun trackListDao(): TrackListDao = trackListDao

  companion object {
    @Volatile private var instance: DataBase? = null
    const val ROOM_INVALID_ID: Long = -1

    /**
     * The default getter for the singleton
     *
     * @param context The context of the caller
     */
    fun getInstance(context: Context) : DataBase =
        instance ?: synchronized(this) {
          // Second null check under the lock: two threads that both saw null would otherwise each
          // build a database. @Volatile on instance makes the stored reference visible to threads
          // that skip the lock.
          instance ?: buildDatabase(context).also { instance = it }
        }

    /**
     * Returns the current instance if exists
     */
    fun getInstance() : DataBase? = instance

    /**
     * Build the DataBase
     *
     * @param context The context of the caller
     */
    private fun buildDatabase(context: Context) : DataBase =
      Room.databaseBuilder(context, DataBase::class.java, "pulsar_db").build()
  }
}
