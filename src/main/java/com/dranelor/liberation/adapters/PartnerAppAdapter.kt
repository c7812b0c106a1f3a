/*
 * Shows a list of partner apps in a RecyclerView. addData replaces the held list and redraws every
 * row, and each row binds one entry together with the click listener given at construction.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.PartnerAppViewHolder
import com.dranelor.liberation.firebase.objects.PartnerApp
import com.dranelor.liberation.fragments.MenuFragment

class PartnerAppAdapter(private val partnerAppOnClickListener: MenuFragment.PartnerAppOnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this backing list and only addData changes it. getItemCount and getItem
     * both read from it, so they stay consistent with each other.
     */
    private val partnerApp: MutableList<PartnerApp> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.menu_partner_app_item, parent, false)
        return PartnerAppViewHolder(itemView)
    }

    /**
     * The cast holds because onCreateViewHolder only ever builds PartnerAppViewHolder rows.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as PartnerAppViewHolder).bindView(getItem(position), partnerAppOnClickListener)
    }

    override fun getItemCount(): Int = partnerApp.size

    private fun getItem(position: Int): PartnerApp = partnerApp[position]

    fun addData(partnerApp: List<PartnerApp>) {
        this.partnerApp.clear()
        this.partnerApp.addAll(partnerApp)
        notifyDataSetChanged()
    }
}
