// Stands for the view bindings that the Kotlin Android Extensions plugin generated for layout fragment_catalog.
package kotlinx.android.synthetic.main.fragment_catalog.view

import com.dranelor.liberation.R

/**
 * Each getter searches the receiver view and its descendants by id on every access, so it must be
 * called on the inflated catalog layout or one of its ancestors; a missing id throws
 * NullPointerException.
 */
val android.view.View.rv_catalog: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_catalog)!!
val android.view.View.pb_catalog_loading: androidx.core.widget.ContentLoadingProgressBar get() = findViewById<androidx.core.widget.ContentLoadingProgressBar>(R.id.pb_catalog_loading)!!
val android.view.View.cl_catalog_placeholder: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_catalog_placeholder)!!
val android.view.View.cl_spinner_container: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_spinner_container)!!
/**
 * The cast follows the declared type, so a view with this id but of another class throws
 * ClassCastException on access.
 */
val android.view.View.sp_catalog_release: android.widget.Spinner get() = findViewById<android.widget.Spinner>(R.id.sp_catalog_release)!!
