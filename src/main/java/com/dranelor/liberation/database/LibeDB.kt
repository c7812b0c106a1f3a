/*
 * Declares the Room database that binds five entity tables to their DAOs and to the converter
 * classes used for column values Room can't store natively. Callers take the single instance from
 * the companion, get a DAO from it and run queries there; Room generates the DAO implementations.
 * The builder does not call allowMainThreadQueries, so the blocking, non-suspend DAO methods must
 * run off the main thread or Room throws.
 */
package com.dranelor.liberation.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dranelor.liberation.converters.ArticlePreviewConverter
import com.dranelor.liberation.converters.ArticleViewGoogleBannerConverter
import com.dranelor.liberation.converters.AuthorListConverter
import com.dranelor.liberation.converters.HorizontalSectionTypeConverter
import com.dranelor.liberation.converters.LiveMetaDataConverter
import com.dranelor.liberation.converters.PageGoogleAdBannerConverter
import com.dranelor.liberation.converters.PhotoLibeConverter
import com.dranelor.liberation.converters.RubricConverter
import com.dranelor.liberation.converters.TypeViewHolderConverter
import com.dranelor.liberation.converters.VerticalSectionTypeConverter
import com.dranelor.liberation.converters.WebViewConfigConverter
import com.dranelor.liberation.database.dao.ArticleDao
import com.dranelor.liberation.database.dao.BlocksDao
import com.dranelor.liberation.database.dao.EvdarixFileDao
import com.dranelor.liberation.database.dao.HomeCacheDao
import com.dranelor.liberation.database.dao.RemoteKeysDao
import com.dranelor.liberation.database.entity.ArticleEntity
import com.dranelor.liberation.database.entity.BlockEntity
import com.dranelor.liberation.database.entity.EvdarixFileEntity
import com.dranelor.liberation.database.entity.HomeCacheEntity
import com.dranelor.liberation.database.entity.RemoteKeys
import com.dranelor.liberation.tools.nativekotlin.SingletonHolder

/**
 * Room creates this file in the app's database directory; renaming it makes Room open a new empty
 * database and leaves the old file in place.
 */
const val DB_NAME = "liberation.db"
/**
 * On open, Room checks this number and the schema hash against the file. The builder adds no
 * migrations, so a file from another version throws on open, and so does an entity change made
 * without raising this number.
 */
const val DB_VERSION = 2

/**
 * The app's database: cached and bookmarked articles, downloaded editions, the home cache, and
 * the stored home blocks with their paging keys. One instance per process, from getInstance.
 */
@Database(
    entities = [
        ArticleEntity::class,
        EvdarixFileEntity::class,
        HomeCacheEntity::class,
        BlockEntity::class,
        RemoteKeys::class
    ],
    version = DB_VERSION,
    exportSchema = false
)
/**
 * Room picks from these classes a converter for each field or query parameter type it can't bind
 * directly, such as the Date columns of ArticleEntity.
 */
@TypeConverters(
    Converters::class,
    TypeViewHolderConverter::class,
    PhotoLibeConverter::class,
    LiveMetaDataConverter::class,
    ArticleViewGoogleBannerConverter::class,
    PageGoogleAdBannerConverter::class,
    VerticalSectionTypeConverter::class,
    HorizontalSectionTypeConverter::class,
    ArticlePreviewConverter::class,
    RubricConverter::class,
    WebViewConfigConverter::class,
    AuthorListConverter::class
)
abstract class LibeDB : RoomDatabase() {
    abstract fun articleDao(): ArticleDao
    abstract fun evdarixFileDao(): EvdarixFileDao
    abstract fun homeCacheDao(): HomeCacheDao
    abstract fun blocksDao(): BlocksDao
    abstract fun remoteKeysDao(): RemoteKeysDao

    /**
     * The lambda builds from the applicationContext of whatever Context reaches getInstance, so
     * the stored database does not keep an Activity or Service alive.
     */
    companion object : SingletonHolder<LibeDB, Context>({ context ->
        Room.databaseBuilder(context.applicationContext, LibeDB::class.java, DB_NAME).build()
    })
}
