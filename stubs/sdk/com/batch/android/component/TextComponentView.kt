// Stand-in for the Batch SDK view com.batch.android.component.TextComponentView (not served by
// Maven Central): a text of an in-app message.
package com.batch.android.component

import android.content.Context
import android.widget.TextView
import com.batch.android.model.InAppComponent

class TextComponentView(context: Context) : TextView(context) {
    fun configure(component: InAppComponent.TextComponent) {
        tag = component.id
    }
}
