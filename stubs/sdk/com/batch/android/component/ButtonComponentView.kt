// Stand-in for the Batch SDK view com.batch.android.component.ButtonComponentView (not served by
// Maven Central): a button of an in-app message.
package com.batch.android.component

import android.content.Context
import android.widget.Button
import com.batch.android.model.InAppComponent

class ButtonComponentView(context: Context) : Button(context) {
    fun configure(component: InAppComponent.ButtonComponent) {
        tag = component.id
    }
}
