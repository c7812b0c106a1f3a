/*
 * Names the four configuration screens the menu can point to.
 */
package com.dranelor.liberation.activities

enum class MenuScreen {
    NOTIFICATION_CONF,
    TEXT_SIZE_CONF,
    DISPLAY_CONF,
    ACCOUNT_CONF
}
