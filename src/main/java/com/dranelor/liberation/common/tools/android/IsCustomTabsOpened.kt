/*
 * Process-wide flag that launchStandardTab sets to true before opening a tab.
 */
package com.dranelor.liberation.common.tools.android

object IsCustomTabsOpened {
    var customTabsOpened: Boolean = false
}
