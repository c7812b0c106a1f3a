// Stands for the view bindings that the Kotlin Android Extensions plugin generated for layout view_tabs.
package kotlinx.android.synthetic.main.view_tabs

import com.dranelor.liberation.R

val android.app.Activity.tl_libe: com.google.android.material.tabs.TabLayout get() = findViewById<com.google.android.material.tabs.TabLayout>(R.id.tl_libe)!!
val android.app.Activity.vp_libe: androidx.viewpager.widget.ViewPager get() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_libe)!!
