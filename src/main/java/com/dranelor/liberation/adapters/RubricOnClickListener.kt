/*
 * Callback interface that hands a clicked Rubric to whatever handles rubric selection.
 */
package com.dranelor.liberation.adapters

import com.dranelor.liberation.models.Rubric

interface RubricOnClickListener {
    fun onRubricClick(rubric: Rubric)
}
