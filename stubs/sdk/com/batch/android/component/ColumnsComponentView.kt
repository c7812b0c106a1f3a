// Stand-in for the Batch SDK view com.batch.android.component.ColumnsComponentView (not served by
// Maven Central): lays the children of a columns component side by side, one equal-width column
// each.
package com.batch.android.component

import android.content.Context
import android.widget.LinearLayout
import com.batch.android.model.InAppComponent

class ColumnsComponentView(context: Context) : LinearLayout(context) {
    fun configure(component: InAppComponent.ColumnsComponent) {
        tag = component.id
        orientation = HORIZONTAL
    }

    /** addComponent puts one child into the column layout it is given. */
    fun addChildren(component: InAppComponent.ColumnsComponent, addComponent: (InAppComponent, LinearLayout) -> Unit) {
        for (child in component.children) {
            val column = LinearLayout(context)
            column.orientation = VERTICAL
            column.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            addComponent(child, column)
            addView(column)
        }
    }
}
