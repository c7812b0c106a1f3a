/*
 * Receives the adapter's full rubric list after a drag move ends.
 */
package com.dranelor.liberation.views.menu

import com.dranelor.liberation.common.models.Rubric

interface OnItemMoveInterface {

    fun onItemMoved(rubricList: ArrayList<Rubric>)
}
