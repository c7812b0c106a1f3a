/*
 * Declares the Room database with a single profile table and a converter for subscriptions. The
 * companion hands out one shared instance.
 */
package com.torlalia.io.libs.api.ch.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

const val DB_NAME = "apich.db"
/**
 * Must be raised whenever the LocalProfile schema changes.
 */
const val DB_VERSION = 1

@Database(entities = [LocalProfile::class], version = DB_VERSION, exportSchema = false)
@TypeConverters(Converters::class)
abstract class ApiCHDB : RoomDatabase() {

    abstract fun localProfileDao(): LocalProfileDao
    
    /**
     * Through SingletonHolder, only the context from the first getInstance call is used. Later
     * arguments are ignored.
     */
    companion object : SingletonHolder<ApiCHDB, Context>({
        Room.databaseBuilder(it.applicationContext!!, ApiCHDB::class.java, DB_NAME).build()
    })
}
