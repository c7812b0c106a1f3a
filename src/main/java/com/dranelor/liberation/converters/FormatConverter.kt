/*
 * Stores Format by constant name. Reading an unknown name makes enumValueOf throw
 * IllegalArgumentException.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.dranelor.liberation.models.Format

class FormatConverter {
    @TypeConverter
    fun to(value: String) = enumValueOf<Format>(value)

    @TypeConverter
    fun from(value: Format) = value.name
}
