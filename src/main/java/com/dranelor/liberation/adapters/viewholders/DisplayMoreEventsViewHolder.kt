/*
 * Plain view holder that only wraps its item view, with no binding of its own.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DisplayMoreEventsViewHolder(view: View) : RecyclerView.ViewHolder(view)
