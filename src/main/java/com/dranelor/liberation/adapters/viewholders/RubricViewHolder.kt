/*
 * Binds one menu rubric row. Tapping the title selects the rubric, pressing the reorder handle
 * starts a drag, and the touch interface callbacks highlight the row while it is dragged. The
 * fragment listener receives both the click and the drag start.
 */
package com.dranelor.liberation.adapters.viewholders

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.fragments.MenuFragment
import com.dranelor.liberation.views.menu.MenuRubricsItemViewHolderTouchInterface

class RubricViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    MenuRubricsItemViewHolderTouchInterface {

    private val tvItemMenuRubricTitle: TextView = ViewCompat.requireViewById(itemView, R.id.tvItemMenuRubricTitle)
    private val ivReorganize: ImageView = ViewCompat.requireViewById(itemView, R.id.ivReorganize)

    fun bindView(
        rubric: Rubric,
        onRubricClickListener: MenuFragment.RubricOnClickListener
    ) {
        tvItemMenuRubricTitle.text = rubric.label
        tvItemMenuRubricTitle.setOnClickListener { onRubricClickListener.onClick(rubric) }

        // A drag starts as soon as the finger touches down on the handle, with no long press, and
        // this holder is passed on so the drag helper knows which row to move.
        ivReorganize.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> onRubricClickListener.onStartDrag(this)
            }
            // Returning true consumes every event on the handle, including the ones after
            // ACTION_DOWN.
            true
        }
    }

    /**
     * The row turns light grey while it is the selected drag item, and onItemClear resets it.
     */
    override fun onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY)
    }

    override fun onItemClear() {
        // Transparent removes the drag highlight.
        itemView.setBackgroundColor(Color.TRANSPARENT)
    }
}
