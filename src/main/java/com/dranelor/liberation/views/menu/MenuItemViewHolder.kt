/*
 * Holds one menu rubric row. It shows the rubric label and lets a press on the drag handle start a
 * drag through the supplied listener, while the touch-helper callbacks switch a light grey
 * background on while the row is selected.
 */
package com.dranelor.liberation.views.menu

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.common.models.Rubric

class MenuItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), MenuItemViewHolderTouchInterface
{
    // requireViewById throws if the inflated layout lacks any of these ids.
    private val container=    ViewCompat.requireViewById<ConstraintLayout>(itemView, R.id.cl_menu_rubric_item_container)
    private val iconDrag =    ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_menu_rubric_item_drag)
    private val title =       ViewCompat.requireViewById<TextView>(itemView, R.id.tv_menu_rubric_item_text)

    fun bindView(rubric: Rubric, startDragListener: OnStartDragListener) {

        title.text = rubric.label

        iconDrag.setOnTouchListener { _, event ->
            if(event.actionMasked == MotionEvent.ACTION_DOWN) {
                startDragListener.onStartDrag(this)
            }

            // Returning false leaves the touch unconsumed, so other handling of the same event
            // still runs.
            false
        }
    }

    override fun onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY)
    }

    override fun onItemClear() {
        // Transparent removes the selection highlight.
        itemView.setBackgroundColor(Color.TRANSPARENT)
    }
}
