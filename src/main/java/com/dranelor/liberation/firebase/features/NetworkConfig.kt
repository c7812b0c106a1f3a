/*
 * Reports from remote config whether TLSv1 is enabled, treating a missing value as enabled.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.NetworkInterface

class NetworkConfig(private var rc: FirebaseRCInterface) : NetworkInterface {

    override fun isTLSv1Activated(): Boolean =
        rc.firebaseValueManager.boolValue("and_tls_v1_enabled") ?: true

}
