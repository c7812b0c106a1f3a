/*
 * Shows an event block with a title and an image, and sends taps on its arrow container to the
 * given listener. At construction the image is sized to the values UITools.getScreenWidth and
 * getScreenHeight return. After that, bindView only sets the text, loads the URL and attaches the
 * listener.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.tools.UITools

class BlockEventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val image = itemView.findViewById<ImageView>(R.id.iv_item_first_article)
    private val text = itemView.findViewById<TextView>(R.id.textView)

    init {
        // If the image view or its layout params are absent, resizing is skipped and the view
        // keeps its layout size.
        val layoutParams = image?.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height =
                    UITools.getScreenHeight(itemView.context)
            layoutParams.width = UITools.getScreenWidth(itemView.context)
            image?.setLayoutParams(layoutParams)
        }
    }

    fun bindView(title: String?, url: String?, listener: View.OnClickListener) {
        displayText(title)
        displayImage(url)
        setMoreArticlesClickListener(listener)
    }

    private fun displayText(title: String?) {
        text?.text = title
    }

    private fun displayImage(url: String?) {
        image?.let { it.displayImage(url) }
    }

    private fun setMoreArticlesClickListener(listener: View.OnClickListener) {
        // Only the arrow container takes the listener, not the whole item. It is looked up on
        // every bind, and requireViewById throws if it is missing.
        ViewCompat.requireViewById<FrameLayout>(itemView, R.id.home_first_item_arrow_container).setOnClickListener(listener)
    }
}
