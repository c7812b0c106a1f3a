/*
 * Builds the home screen's rubric list: a rubric made from the given label always comes first,
 * followed by the rubrics RubricManager currently exposes as app-visible.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.ViewModel
import com.dranelor.liberation.common.extensions.addAllIfNotNull
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.managers.RubricManager

class HomeActivityViewModel : ViewModel() {
    fun getHomeRubricList(homeRubricLabel: String): List<Rubric> {
        val rubricList = arrayListOf<Rubric>()
        val homeRubric = Rubric(homeRubricLabel, homeRubricLabel)
        rubricList.add(homeRubric)
        // Reads the current value once, so the returned list does not follow later updates; a new
        // call is needed to see them.
        val appVisibleRubrics = RubricManager.appVisibleRubrics.value
        rubricList.addAllIfNotNull(appVisibleRubrics)
        return rubricList
    }
}
