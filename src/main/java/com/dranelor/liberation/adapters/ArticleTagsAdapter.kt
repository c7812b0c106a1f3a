/*
 * Shows a list of tags as buttons in a RecyclerView, one button per tag, labelled with that tag's
 * text. Each holder sets its click handler once, when it is created, and forwards the tag at the
 * holder's current position to the adapter-level onItemClick callback.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.dranelor.liberation.R
import com.dranelor.liberation.decoders.pojo.TagPojo

class ArticleTagsAdapter(private val dataSet: List<TagPojo>) :
    RecyclerView.Adapter<ArticleTagsAdapter.ViewHolder>() {

    var onItemClick: ((TagPojo) -> Unit)? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: MaterialButton

        init {
            textView = ViewCompat.requireViewById(view, R.id.button_article_tag)
            textView.setOnClickListener {
                // The position is read when the click happens rather than at bind time, so a
                // recycled holder reports the tag it currently shows. If onItemClick is null, the
                // click does nothing.
                onItemClick?.invoke(dataSet[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_button_flow, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The label is the text of the tag at this position; for example, position 1 of tags [a,
        // b, c] shows b's text.
        val listNames = dataSet.map { it.text }
        viewHolder.textView.text = listNames[position]
    }

    override fun getItemCount(): Int = dataSet.size

}
