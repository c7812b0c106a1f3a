/*
 * Lets Room keep Date values as Long epoch milliseconds. The two functions are exact inverses.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import java.util.Date

class Converters {

    @TypeConverter
    fun fromTimestamp(value: Long): Date {
        return Date(value)
    }

    @TypeConverter
    fun dateToTimestamp(date: Date): Long {
        return date.time
    }
}
