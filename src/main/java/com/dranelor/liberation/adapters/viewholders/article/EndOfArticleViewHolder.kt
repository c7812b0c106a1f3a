/*
 * An end-of-article row whose holder binds no data and adds no behaviour.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EndOfArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
