/*
 * Reports consent as current only when both non-IAB purpose version checks from the CMP library
 * succeed.
 */
package com.dranelor.liberation.managers

import android.content.Context
import com.torlalia.io.libs.cmp.CMP

object CMPManager {
    fun isUserConsentUptoDate(context: Context): Boolean {
        return CMP().checkNonIABPurposeVersion(context.applicationContext, 101, 1) &&
                CMP().checkNonIABPurposeVersion(context.applicationContext, 103, 150)
    }
}
