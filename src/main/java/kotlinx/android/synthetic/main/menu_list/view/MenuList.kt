// Stands for the view bindings that the Kotlin Android Extensions plugin generated for layout menu_list.
package kotlinx.android.synthetic.main.menu_list.view

import com.dranelor.liberation.R

val android.view.View.rv_menu_list: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_menu_list)!!
