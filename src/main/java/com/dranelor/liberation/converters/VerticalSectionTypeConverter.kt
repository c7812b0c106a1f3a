/*
 * Stores a VerticalSectionType as its ordinal Int; reading indexes values(), so an out-of-range
 * Int throws.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.dranelor.liberation.common.enums.VerticalSectionType

class VerticalSectionTypeConverter {

    @TypeConverter
    fun to(value: Int?): VerticalSectionType? = value?.let { VerticalSectionType.values()[it] }

    @TypeConverter
    fun from(value: VerticalSectionType?): Int? = value?.ordinal
}
