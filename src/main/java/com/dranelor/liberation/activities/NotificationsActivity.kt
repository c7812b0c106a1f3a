/*
 * Shows a screen with three switches for notification categories stored under "notif_essential",
 * "notif_actus" and "notif_kiosque". onCreate reads the saved map from LocalStorage into prefsMap
 * and sets each switch from it. It then hooks all three switches to one shared listener, which
 * updates the map, saves it and passes it to BatchManager.sendTagForPushOptin.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.data.LocalStorage
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_notifications.*
import org.koin.android.ext.android.inject

class NotificationsActivity : BaseActivity() {

    private val localStorage: LocalStorage by inject()
    /**
     * Replaced by the stored map in onCreate, then changed in place by the switch listener, so
     * each save carries every key known so far and not only the toggled one.
     */
    private var prefsMap: HashMap<String, Boolean> = HashMap()

    override fun isAdsAuthorized() = false
    override fun isBatchMessagesAuthorized() = false

    // --------- LAUNCH
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, NotificationsActivity::class.java)
            context.startActivity(intent)
        }
    }

    // --------- LIFECYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        // Set up actionbar
        setSupportActionBar(notifications_actionbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        iv_notifications_actionbar_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })


        prefsMap = localStorage.getNotifPreferences()
        // Keys other than the three known ones are ignored, and a switch whose key is absent keeps
        // the checked state from the layout.
        for (pref in prefsMap) {
            when (pref.key) {
                "notif_essential" -> {
                    sw_notifications_essential.isChecked = pref.value
                }
                "notif_actus" -> {
                    sw_notifications_actus.isChecked = pref.value
                }
                "notif_kiosque" -> {
                    sw_notifications_kiosque.isChecked = pref.value
                }
            }
        }
        // Listeners are attached only after the restore above, so setting isChecked from storage
        // does not fire onSwitchListener, which would save and send tags at startup. The property
        // is already set because it is initialized when the activity is built, before onCreate
        // runs.
        sw_notifications_actus.setOnCheckedChangeListener(onSwitchListener)
        sw_notifications_essential.setOnCheckedChangeListener(onSwitchListener)
        sw_notifications_kiosque.setOnCheckedChangeListener(onSwitchListener)

    }

    /**
     * One listener serves all three switches and tells them apart by view id; a key missing from
     * the map is added on its first toggle.
     */
    private val onSwitchListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            when (buttonView.id) {
                sw_notifications_actus.id -> {
                    prefsMap["notif_actus"] = isChecked
                }
                sw_notifications_kiosque.id -> {
                    prefsMap["notif_kiosque"] = isChecked
                }
                sw_notifications_essential.id -> {
                    prefsMap["notif_essential"] = isChecked
                }
            }
            // The whole map is written and sent on every single toggle.
            localStorage.saveNotifPreferences(prefsMap)

            // TAG POUR BATCH
            BatchManager.sendTagForPushOptin(prefsMap)
        }
    }
}
