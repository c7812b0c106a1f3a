/*
 * Base for article text holders whose text views follow the app's font-size setting.
 * initFontSizeObserver subscribes the holder to the font configuration held by the injected view
 * model, and each change runs updateFontSize over the views a subclass returns. Each view's tag
 * remembers the FontSize last applied, so a change adds only the scale difference, in pixels, to
 * the view's current size.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.common.models.AppFontConf
import com.dranelor.liberation.common.models.FontSize
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseArticleTextViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView), KoinComponent {
    /**
     * Resolved through Koin on first use.
     */
    private val articleActivityViewModel: ArticleActivityViewModel by inject()

    fun initFontSizeObserver(lifecycleOwner: LifecycleOwner) {
        // The same observer instance is removed before it is added, so binding again, even with
        // another lifecycle owner, leaves one registration.
        articleActivityViewModel.getFontSizeObservable().removeObserver(textSizeObserver)
        articleActivityViewModel.getFontSizeObservable().observe(lifecycleOwner, textSizeObserver)
    }

    private fun updateFontSize(fontSize: FontSize) {
        getResizableTextViewsList().forEach { textView ->
            if (textView?.tag == fontSize || textView == null) return@forEach
            val currentSize = (textView.tag as? FontSize) ?: FontSize.DEFAULT
            // An untagged view counts as DEFAULT. E.g. going from a scale of 2 to 6 adds 4 px to
            // the current text size.
            val diff = fontSize.scale - currentSize.scale
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.textSize + diff)
            textView.tag = fontSize
        }
    }

    /**
     * Null entries are allowed and skipped.
     */
    abstract fun getResizableTextViewsList(): List<TextView?>

    private val textSizeObserver = Observer<AppFontConf> {
        updateFontSize(it.fontSize)
    }
}
