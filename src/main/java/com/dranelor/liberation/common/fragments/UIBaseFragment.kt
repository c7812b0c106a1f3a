package com.dranelor.liberation.common.fragments

import android.view.View

abstract class UIBaseFragment : BaseFragment() {
    override var reloadDataCallback: View.OnClickListener? = null

    override fun canDisplayNetworkLoadingDataFailed(): Boolean {
        return false
    }
    /**
     * Subclasses return true to get the checknews status bar colour with dark icons.
     */
    open fun isCheckNewsFragments(): Boolean = false

    /**
     * The window is shared, so another fragment may have changed its colours while this one was
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateStatusBarColors()
        }
    }

    override fun onResume() {
        super.onResume()
        // Hidden fragments still resume; only the visible one should set the shared window
        // colours.
        if (isVisible) {
            updateStatusBarColors()
        }
    }

    /**
     * Met à jour la couleur de la statusbar et la couleur de ses icônes selon le type de fragment et le thème
     */
    protected fun updateStatusBarColors() {
        if (isCheckNewsFragments()) {
            // Assigning the flag outright replaces every other systemUiVisibility bit.
            requireActivity().window.statusBarColor = 
                androidx.core.content.ContextCompat.getColor(requireContext(), com.dranelor.liberation.common.R_2.color.checknews)

            // Icônes de la statusbar SOMBRES pour les fragments CheckNews
            requireActivity().window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            requireActivity().window.statusBarColor = 
                androidx.core.content.ContextCompat.getColor(requireContext(), com.dranelor.liberation.common.R_2.color.toolbar_background)

            // Remettre les icônes selon le thème pour les autres fragments
            if (com.dranelor.liberation.common.tools.android.isDarkModeOn(resources)) {
                // Mode sombre : icônes BLANCHES
                requireActivity().window.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility and 
                    // Clears only the light-status-bar bit and keeps the other visibility flags.
                    android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                // Mode clair : icônes SOMBRES
                requireActivity().window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }


}
