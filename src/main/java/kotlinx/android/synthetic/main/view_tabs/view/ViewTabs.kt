// Stands for the view bindings that the Kotlin Android Extensions plugin generated for layout view_tabs.
package kotlinx.android.synthetic.main.view_tabs.view

import com.dranelor.liberation.R

val android.view.View.tl_libe: com.google.android.material.tabs.TabLayout get() = findViewById<com.google.android.material.tabs.TabLayout>(R.id.tl_libe)!!
val android.view.View.vp_libe: androidx.viewpager.widget.ViewPager get() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_libe)!!
