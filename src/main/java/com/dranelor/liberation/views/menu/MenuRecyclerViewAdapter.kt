/*
 * Feeds the reorderable menu from one mutable rubric list. addAll replaces the list's contents and
 * animates the difference. Drag callbacks reorder the list in place and notify the view, and when
 * a move ends the whole list is handed to the move listener. getRubrics exposes that same list
 * rather than a copy.
 */
package com.dranelor.liberation.views.menu

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.addAllIfNotNull
import com.dranelor.liberation.common.models.Rubric

class MenuRecyclerViewAdapter(private val startDragListener: OnStartDragListener,
                              private val itemMoveListener: OnItemMoveInterface): RecyclerView.Adapter<MenuItemViewHolder>(), MenuItemTouchInterface
{
    private var rubricsList = arrayListOf<Rubric>()

    fun addAll(list: List<Rubric>) {

        // The diff is computed before the list is cleared because MenuDiffCallback keeps a
        // reference to rubricsList itself, not a copy.
        val result = DiffUtil.calculateDiff(MenuDiffCallback(rubricsList, list))
        rubricsList.clear()
        rubricsList.addAllIfNotNull(list)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_rubric_item, parent, false)

        return MenuItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return rubricsList.size
    }

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        holder.bindView(rubricsList[position], startDragListener)
    }

    override fun onItemDismiss(position: Int)
    {
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int)
    {
        //move item in `fromPosition` to `toPosition` in adapter.
        val dyn = rubricsList[fromPosition]
        // Removing and then inserting shifts the rows in between: for [A, B, C], moving 0 to 2
        // gives [B, C] and then [B, C, A].
        rubricsList.removeAt(fromPosition)
        rubricsList.add(toPosition, dyn)

        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemMoved() {

        itemMoveListener.onItemMoved(rubricsList)
    }

    fun getRubrics(): ArrayList<Rubric>
    {
        return rubricsList
    }

    fun getRubricsWithoutWebviews(): ArrayList<Rubric>
    {
        return ArrayList(rubricsList.filter { !it.isWebview })
    }
}
