/*
 * Contract reporting, for each Embeds value, whether that embed is activated.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.features.Embeds

interface EmbedsConfigInterface {
    fun isActivated(embed: Embeds): Boolean
}
