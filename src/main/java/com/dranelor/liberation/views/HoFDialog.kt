package com.dranelor.liberation.views

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dranelor.liberation.R
import com.dranelor.liberation.common.tools.android.getVersion

/**
 * The "Hall of Fame" dialog, opened by a long press on the version in the menu: it shows the app's
 * version and closes on OK.
 */
class HoFDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("Hall of Fame")
            .setMessage(getString(R.string.screen_title_menu_version, getVersion(requireContext())))
            .setPositiveButton(R.string.ok, null)
            .create()

    companion object {
        fun newInstance(): HoFDialog = HoFDialog()
    }
}
