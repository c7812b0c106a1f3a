/*
 * Lets Room store Date fields as epoch-millisecond Long values and read them back.
 */
package com.dranelor.liberation.database

import androidx.room.TypeConverter
import java.util.Date

class Converters {
    @TypeConverter
    fun dateToTimestamp(date: Date): Long {
        return date.time
    }
    @TypeConverter
    fun fromTimestamp(value: Long): Date {
        return Date(value)    }
}
