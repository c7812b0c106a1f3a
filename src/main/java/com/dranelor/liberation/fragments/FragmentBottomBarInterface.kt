package com.dranelor.liberation.fragments

interface FragmentBottomBarInterface {

    /**
     * Called when the fragment owning the interface is selected in a bottom menu tab.
     */
    fun onFragmentSelected()
}
