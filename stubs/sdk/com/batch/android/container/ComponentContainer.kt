// Stand-in for the Batch SDK view com.batch.android.container.ComponentContainer (not served by
// Maven Central): wraps one component so its alignment applies as the container's gravity.
package com.batch.android.container

import android.content.Context
import android.widget.LinearLayout

class ComponentContainer(context: Context) : LinearLayout(context) {
    class ComponentContainerParams(width: Int, height: Int) : LinearLayout.LayoutParams(width, height)
}
