package com.dranelor.liberation.common.models

/**
 * Here is defined the app [DisplayMode]
 */
enum class DisplayMode {
    /**
     * Ordinals run AUTO 0, LIGHT 1, DARK 2, so reordering changes any stored ordinal.
     */
    AUTO, LIGHT, DARK
}
