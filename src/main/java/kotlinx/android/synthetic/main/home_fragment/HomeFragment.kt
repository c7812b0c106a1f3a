// Stands for the view bindings that the Kotlin Android Extensions plugin generated for layout home_fragment.
package kotlinx.android.synthetic.main.home_fragment

import com.dranelor.liberation.R

/**
 * Each getter goes through requireView(), so it throws IllegalStateException before the fragment
 * has a view or after onDestroyView; it then searches that view by id on every read and throws
 * NullPointerException when the id is absent.
 */
val androidx.fragment.app.Fragment.rv_home_list: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_home_list)!!
val androidx.fragment.app.Fragment.srl_home_fragment: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_home_fragment)!!
/**
 * Since no reference is cached, these reads stay valid across view recreation, each returning the
 * view of the fragment's current layout.
 */
val androidx.fragment.app.Fragment.home_fatal_error_layout: android.widget.LinearLayout get() = requireView().findViewById<android.widget.LinearLayout>(R.id.home_fatal_error_layout)!!
val androidx.fragment.app.Fragment.home_loading_layout: android.widget.FrameLayout get() = requireView().findViewById<android.widget.FrameLayout>(R.id.home_loading_layout)!!
val androidx.fragment.app.Fragment.home_first_item_arrow_icon: android.widget.ImageView get() = requireView().findViewById<android.widget.ImageView>(R.id.home_first_item_arrow_icon)!!
val androidx.fragment.app.Fragment.home_first_item_arrow_text: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.home_first_item_arrow_text)!!
