/*
 * Supplies Outbrain settings from remote config: an on/off flag, two premium display rules and six
 * lists of ad placements. The lists cover mobile and tablet layouts for rubric, home and subhome
 * pages. Each list reads (name, sectioned position) pairs from the value manager and maps them to
 * OutbrainPosition. When the value is null, each list falls back to three hard-coded positions
 * named MB_1 to MB_3. Only the mobile rubric list overrides an interface member; the other five
 * lists are reachable only through the concrete OutbrainConfig type.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.OutbrainConfigInterface
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.InFeedSectioned

class OutbrainConfig(private var rc: FirebaseRCInterface) :
    OutbrainConfigInterface {

    override val isOutbrainActivated: Boolean
        get() = rc.firebaseValueManager.boolValue("and_outbrain_enabled") ?: false

    override fun fetchSmartFeedOutbrainPremiumRule(): DisplayForStatus {
        return rc.firebaseValueManager.displayForStatusValue("all_outbrain_premium_rule")
            ?: DisplayForStatus(false, true)
    }

    override fun fetchInFeedOutbrainPremiumRule(): DisplayForStatus {
        return rc.firebaseValueManager.displayForStatusValue("all_outbrain_infeed_premium_rule")
            ?: DisplayForStatus(false, true)
    }

    override fun fetchOutbrainMobileRubricPositions(): List<OutbrainPosition> {
        return rc.firebaseValueManager.inFeedOutbrainSectionedValue("and_mob_rubric_outbrain_position")
            ?.map { OutbrainPosition(it.first, it.second.section, it.second.afterArticle) }
            ?: listOf(
                OutbrainPosition("MB_1", 0, 9),
                OutbrainPosition("MB_2", 0, 25),
                OutbrainPosition("MB_3", 0, 40),
            )
    }

    fun fetchOutbrainMobileHomePositions(): List<OutbrainPosition> {
        return rc.firebaseValueManager.inFeedOutbrainSectionedValue("and_mob_home_outbrain_position")
            ?.map { OutbrainPosition(it.first, it.second.section, it.second.afterArticle) }
            ?: listOf(
                OutbrainPosition("MB_1", 5, 4),
                OutbrainPosition("MB_2", 5, 16),
                OutbrainPosition("MB_3", 5, 28),
            )
    }

    fun fetchOutbrainTabletHomePositions(): List<OutbrainPosition> {
        return rc.firebaseValueManager.inFeedOutbrainSectionedValue("and_tab_home_outbrain_position")
            ?.map { OutbrainPosition(it.first, it.second.section, it.second.afterArticle) }
            ?: listOf(
                OutbrainPosition("MB_1", 5, 4),
                OutbrainPosition("MB_2", 5, 16),
                OutbrainPosition("MB_3", 5, 28),
            )
    }

    fun fetchOutbrainTabletRubricPositions(): List<OutbrainPosition> {
        return rc.firebaseValueManager.inFeedOutbrainSectionedValue("and_tab_rubric_outbrain_position")
            ?.map { OutbrainPosition(it.first, it.second.section, it.second.afterArticle) }
            ?: listOf(
                OutbrainPosition("MB_1", 0, 5),
                OutbrainPosition("MB_2", 0, 20),
                OutbrainPosition("MB_3", 0, 35),
            )
    }

    fun fetchOutbrainMobileSubHomePositions(): List<OutbrainPosition> {
        return rc.firebaseValueManager.inFeedOutbrainSectionedValue("and_mob_subhome_outbrain_position")
            ?.map { OutbrainPosition(it.first, it.second.section, it.second.afterArticle) }
            ?: listOf(
                OutbrainPosition("MB_1", 0, 2),
                OutbrainPosition("MB_2", 0, 11),
                OutbrainPosition("MB_3", 0, 20),
            )
    }

    fun fetchOutbrainTabletSubHomePositions(): List<OutbrainPosition> {
        return rc.firebaseValueManager.inFeedOutbrainSectionedValue("and_tab_subhome_outbrain_position")
            ?.map { OutbrainPosition(it.first, it.second.section, it.second.afterArticle) }
            ?: listOf(
                OutbrainPosition("MB_1", 0, 2),
                OutbrainPosition("MB_2", 0, 11),
                OutbrainPosition("MB_3", 0, 20),
            )
    }
}
