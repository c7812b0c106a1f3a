/*
 * Lets Room persist a Rubric as Gson JSON in one text column and read it back, with null mapped to
 * null in both directions.
 */
package com.dranelor.liberation.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.common.models.Rubric

class RubricConverter {

    private val gSon = Gson()
    /**
     * Reused by both methods so that reads rebuild a Rubric.
     */
    private val rubricType = object : TypeToken<Rubric>() {}.type

    @TypeConverter
    fun from(rubric : Rubric?) : String? {
        if (rubric == null) return null
        return gSon.toJson(rubric, rubricType)
    }

    @TypeConverter
    fun to(rubricString: String?) : Rubric? {
        if (rubricString == null) return null
        return gSon.fromJson(rubricString, rubricType)
    }

}
