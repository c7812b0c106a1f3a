// Stands for the view bindings that the Kotlin Android Extensions plugin generated for layout activity_notifications.
package kotlinx.android.synthetic.main.activity_notifications

import com.dranelor.liberation.R

/**
 * Each getter looks the view up again on every access, casts it to the declared type, and throws
 * NullPointerException when the activity's current content has no view with that id.
 */
val android.app.Activity.notifications_actionbar: androidx.appcompat.widget.Toolbar get() = findViewById<androidx.appcompat.widget.Toolbar>(R.id.notifications_actionbar)!!
val android.app.Activity.iv_notifications_actionbar_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_notifications_actionbar_back)!!
/**
 * Nothing is cached, so reading these before setContentView fails, and reading them after the
 * content is replaced returns the new layout's view.
 */
val android.app.Activity.sw_notifications_essential: androidx.appcompat.widget.SwitchCompat get() = findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.sw_notifications_essential)!!
val android.app.Activity.sw_notifications_actus: androidx.appcompat.widget.SwitchCompat get() = findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.sw_notifications_actus)!!
val android.app.Activity.sw_notifications_kiosque: androidx.appcompat.widget.SwitchCompat get() = findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.sw_notifications_kiosque)!!
