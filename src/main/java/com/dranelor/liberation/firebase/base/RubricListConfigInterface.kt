/*
 * Provides rubric URLs, a home collection alias, and the rubrics as an insertion-ordered map keyed
 * by string.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.dto.RubricDto
import java.util.LinkedHashMap

interface RubricListConfigInterface {
    val rubricUrl: String
    fun getRubricUrlByIds(): String
    fun getCollecionUrl(): String
    fun getHomeCollectionAlias(): String
    /**
     * Called without an argument, relative is false.
     */
    fun getChecknewsUrl(relative: Boolean = false): String
    fun getEvdarixUrl(): String
    fun getRubricListHashMap(): LinkedHashMap<String, RubricDto>
}
