/*
 * Lists read-also entries, each a pair of two strings, with one layout per row. Each holder is
 * told whether it is the final row and is given the lifecycle owner.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.ReadAlsoViewHolder

class ReadAlsoAdapter(
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val readAlsoList = ArrayList<Pair<String, String>>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_read_also_item, parent, false)
        return ReadAlsoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return readAlsoList.size
    }

    /**
     * The flag is true only at index itemCount - 1; for example, it is true at index 2 of three
     * items, and a single-item list marks its only row as last.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderCasted = holder as ReadAlsoViewHolder
        holderCasted.bind(
            readAlsoList[position],
            position == itemCount - 1,
            lifecycleOwner
        )
    }

    /**
     * Entries are copied in and every row is redrawn, so the last-row flag is worked out again for
     * the new size.
     */
    fun setData(list: List<Pair<String, String>>) {
        readAlsoList.clear()
        readAlsoList.addAll(list)
        notifyDataSetChanged()
    }

}
