/*
 * Reads Melsadex settings by key through rc.firebaseValueManager, putting a built-in default in
 * place of any null lookup. Nothing is cached, so each call or property read queries again.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.MelsadexConfigInterface
import com.dranelor.liberation.firebase.objects.DisplayForStatus

class MelsadexConfig(private val rc: FirebaseRCInterface) : MelsadexConfigInterface {
    override fun fetchNumberOfParagraphBeforeMelsadex(): Int {
        return rc.firebaseValueManager.intValue("all_melsadex_position_after_paragraph") ?: 1
    }

    /**
     * Same int lookup as above on its own key, but with a default of 3 instead of 1.
     */
    override fun fetchNumberOfParagraphBeforeMelsadexForCheckNews(): Int {
        return rc.firebaseValueManager.intValue("all_melsadex_position_after_paragraph_for_checknews") ?: 3
    }

    /**
     * Melsadex stays enabled unless remote config explicitly disables it.
     */
    override val isMelsadexActivated: Boolean
        get() = rc.firebaseValueManager.boolValue("and_melsadex_enabled") ?: true

    /**
     * A null rule falls back to the non-premium display status.
     */
    override val premiumRule: DisplayForStatus
        get() = rc.firebaseValueManager.displayForStatusValue("all_melsadex_premium_rule")
            ?: DisplayForStatus.displayForStatusNonPremium
}
