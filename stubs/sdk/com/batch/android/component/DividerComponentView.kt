// Stand-in for the Batch SDK view com.batch.android.component.DividerComponentView (not served by
// Maven Central): a 1 dp grey line of an in-app message.
package com.batch.android.component

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.batch.android.display.DimensUtils
import com.batch.android.model.InAppComponent

class DividerComponentView(context: Context) : View(context) {
    fun configure(component: InAppComponent.DividerComponent) {
        tag = component.id
        setBackgroundColor(Color.LTGRAY)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensUtils.dpToPx(1))
    }
}
