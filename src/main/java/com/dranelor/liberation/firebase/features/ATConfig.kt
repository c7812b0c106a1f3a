/*
 * Gives the and_at_enabled remote flag, read on every call; an unset key counts as off.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.ATConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface

class ATConfig(private val rc: FirebaseRCInterface) : ATConfigInterface {

    override fun isATActivated(): Boolean {
        return rc.firebaseValueManager.boolValue("and_at_enabled") ?: false
    }
}
