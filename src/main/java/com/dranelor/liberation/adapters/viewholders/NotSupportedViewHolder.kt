/*
 * Wraps a row view with an empty body, so the row shows only its inflated layout.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class NotSupportedViewHolder(itemViewHolder: View) : RecyclerView.ViewHolder(itemViewHolder) {

}
