/*
 * Gives the and_adjust_enabled remote flag, read on each access; an unset key counts as disabled.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.AdjustConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface

class AdjustConfig(private val rc: FirebaseRCInterface) : AdjustConfigInterface {

    override val isActivated: Boolean
        get() = rc.firebaseValueManager.boolValue("and_adjust_enabled") ?: false
}
