package com.dranelor.liberation.views.menu

/**
 * Carries no positions, so implementers must read the new order themselves.
 */
interface RubricListMoveListener {
    // On rubric iteam movement
    fun onRubricListOrderChanged()
}
