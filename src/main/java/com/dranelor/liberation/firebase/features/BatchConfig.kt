/*
 * Exposes two separate remote flags, the general one and the in-app message one; each is read on
 * access and is false when unset.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.BatchConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface

class BatchConfig(private val rc: FirebaseRCInterface) : BatchConfigInterface {

    override val isBatchActivated: Boolean
        get() = rc.firebaseValueManager.boolValue("and_batch_enabled") ?: false

    override val isBatchInAppMessageActivated: Boolean
        get() = rc.firebaseValueManager.boolValue("and_batch_inappmessage_enabled") ?: false
}
