package com.dranelor.liberation.fragments

interface FragmentListener {
    // return false if no action has been taken
    fun onBackPressed(): Boolean
}
