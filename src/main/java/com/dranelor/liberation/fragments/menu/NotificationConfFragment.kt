/*
 * Shows three notification-category switches, restores their states from preferences in local
 * storage, and writes every change back. In onViewCreated the switches are bound, the stored map
 * replaces prefsMap and sets the matching switches, and only then is the shared listener attached.
 * Each toggle updates one map entry, saves the whole map and passes it to BatchManager. onResume
 * sends a page tag.
 */
package com.dranelor.liberation.fragments.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.data.LocalStorage
import org.koin.android.ext.android.inject

class NotificationConfFragment: Fragment() {

    private val localStorage: LocalStorage by inject()
    private lateinit var swNotificationsActus: SwitchMaterial
    private lateinit var swNotificationsEssential: SwitchMaterial
    private lateinit var swNotificationsKiosque: SwitchMaterial
    /**
     * Shared by the restore loop and the listener, which edits and saves this same map.
     */
    private var prefsMap: HashMap<String, Boolean> = HashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_conf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swNotificationsActus = view.findViewById(R.id.swNotificationsActus)!!
        swNotificationsEssential = view.findViewById(R.id.swNotificationsEssential)!!
        swNotificationsKiosque = view.findViewById(R.id.swNotificationsKiosque)!!

        // Load stored notification preferences
        prefsMap = localStorage.getNotifPreferences()

        // Keys other than the three known ones are ignored, and a switch whose key is absent keeps
        // its layout default.
        for(pref in prefsMap){
            when(pref.key){
                "notif_actus" -> {
                    swNotificationsActus.isChecked = pref.value
                }
                "notif_essential" -> {
                    swNotificationsEssential.isChecked = pref.value
                }
                "notif_kiosque" -> {
                    swNotificationsKiosque.isChecked = pref.value
                }
            }
        }

        // Attached only after the restore loop, so setting isChecked above triggers no save or tag
        // send.
        swNotificationsActus.setOnCheckedChangeListener(onSwitchListener)
        swNotificationsEssential.setOnCheckedChangeListener(onSwitchListener)
        swNotificationsKiosque.setOnCheckedChangeListener(onSwitchListener)
    }

    /**
     * The lambda reads the lateinit switches only when a switch fires, after onViewCreated has set
     * them. A key absent from the stored map is added on first toggle: with {notif_actus=true},
     * turning Kiosque off saves {notif_actus=true, notif_kiosque=false}.
     */
    private val onSwitchListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            when(buttonView.id){
                swNotificationsActus.id -> {
                    prefsMap["notif_actus"] = isChecked
                }
                swNotificationsEssential.id -> {
                    prefsMap["notif_essential"] = isChecked
                }
                swNotificationsKiosque.id -> {
                    prefsMap["notif_kiosque"] = isChecked
                }
            }
            localStorage.saveNotifPreferences(prefsMap)
            BatchManager.sendTagForPushOptin(prefsMap)
        }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, not only on first display.
        ATManager.sendPageTag(ATManager.PageName.MY_NOTIFICAION.value, ATManager.Chapter1.MENU.value, null, ATManager.PageTemplate.NAVIGATION)
    }

    companion object {
        fun newInstance(): NotificationConfFragment = NotificationConfFragment()
    }
}
