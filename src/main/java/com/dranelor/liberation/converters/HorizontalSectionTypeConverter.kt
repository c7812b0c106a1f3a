/*
 * Stores HorizontalSectionType by ordinal. Reordering the constants changes what saved numbers
 * mean, and an out-of-range number throws on read.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.dranelor.liberation.common.enums.HorizontalSectionType

class HorizontalSectionTypeConverter {

    @TypeConverter
    fun to(value: Int?) = value?.let {
        HorizontalSectionType.values()[it]
    }

    @TypeConverter
    fun from(value: HorizontalSectionType?) = value?.ordinal
}
