// Stand-in for the ViewMoreTextView library view (it.mike5v.viewmoretextview), which Maven Central
// does not serve: a text that shows a few lines, ellipsized, until it is expanded. Called members
// only; expanding and collapsing apply at once (no animation) and the ellipsis keeps the text colour.
package it.mike5v.viewmoretextview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ViewMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Null until set; collapsed and null both show the visible lines only. */
    var isExpanded: Boolean? = null
        private set

    private var visibleLines = DEFAULT_VISIBLE_LINES

    init {
        applyExpandedState()
    }

    fun setAnimationDuration(duration: Long?): ViewMoreTextView = this

    fun setVisibleLines(lines: Int?): ViewMoreTextView {
        visibleLines = lines ?: DEFAULT_VISIBLE_LINES
        applyExpandedState()
        return this
    }

    fun setIsExpanded(expanded: Boolean?): ViewMoreTextView {
        isExpanded = expanded
        applyExpandedState()
        return this
    }

    fun setEllipsizedTextColor(color: Int?): ViewMoreTextView = this

    fun toggle() {
        setIsExpanded(isExpanded != true)
    }

    private fun applyExpandedState() {
        if (isExpanded == true) {
            maxLines = Int.MAX_VALUE
            ellipsize = null
        } else {
            maxLines = visibleLines
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    private companion object {
        const val DEFAULT_VISIBLE_LINES = 3
    }
}
