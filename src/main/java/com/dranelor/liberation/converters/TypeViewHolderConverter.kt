/*
 * Stores a TypeViewHolder as its ordinal Int and reads it back by index, so reordering the
 * constants remaps stored rows.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.dranelor.liberation.models.view.TypeViewHolder

class TypeViewHolderConverter {

    @TypeConverter
    fun to(value: Int?): TypeViewHolder? = value?.let { TypeViewHolder.values()[it] }

    @TypeConverter
    fun from(value: TypeViewHolder?): Int? = value?.ordinal
}
