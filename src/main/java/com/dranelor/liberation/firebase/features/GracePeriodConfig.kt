/*
 * Supplies the grace period in minutes from remote config, falling back to 30 when the key is
 * absent.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.GracePeriodConfigInterface

class GracePeriodConfig(private val rc: FirebaseRCInterface) : GracePeriodConfigInterface {

    override fun getGracePeriod(): Int =
        rc.firebaseValueManager.intValue("all_grace_period_in_minutes") ?: 30
}
