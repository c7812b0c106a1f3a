/*
 * Reads in-app subscription offers from remote config and turns them into IAPSubscription objects,
 * using built-in monthly and annual offers whenever the config is missing, unparsable or yields
 * nothing usable. The raw value is a JSON array string: parseIAPSubscription turns it into DTOs
 * with Gson, and toIAPSubscription converts each DTO, dropping any entry that fails its checks.
 * fetchIAPSubscription picks one offer from that list by matching a French duration word.
 * fetchIAPOldSubscriptions reads a different key through the same parse and convert steps, but
 * returns an empty list instead of the defaults.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.InAppConfigInterface
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.firebase.dto.IAPSubscriptionDto
import com.dranelor.liberation.firebase.objects.IAPSubscription

class InAppConfig(private var rc: FirebaseRCInterface) :
    InAppConfigInterface {
    private val tag = "InAppConfig"

    // region: Public functions

    override fun fetchIAPSubscription(offerType: SubscribeOfferType): IAPSubscription {
        // The match is plain substring containment, so any default offer text containing the
        // letters "an" counts for ANNUAL, and the first such entry in list order wins.
        val searchedDuration = if (offerType == SubscribeOfferType.MONTHLY) "mois" else "an"
        // Entries with a null default offer description never match, because null == true is
        // false; with no match the built-in offer for the requested type is returned.
        return fetchIAPSubscriptions().find { it.defaultOfferFullDescription?.contains(searchedDuration) == true }
            ?: when (offerType) {
                SubscribeOfferType.MONTHLY -> defaultMonthlyOffer
                SubscribeOfferType.ANNUAL -> defaultAnnualOffer
            }
    }

    override fun fetchIAPSubscriptions(): List<IAPSubscription> {
        val iapSubscriptionsDto: String? =
            rc.firebaseValueManager.stringValue("and_iap_subscription_ids_v2")
        // Each of the three early returns yields the same two defaults: a missing or empty key, an
        // array that parses empty, and an array where every entry is rejected.
        if (iapSubscriptionsDto.isNullOrEmpty()) return listOf(
            defaultMonthlyOffer,
            defaultAnnualOffer
        )
        val iapSubscriptionsDtoArray = parseIAPSubscription(iapSubscriptionsDto)
        if (iapSubscriptionsDtoArray.isEmpty()) return listOf(
            defaultMonthlyOffer,
            defaultAnnualOffer
        )
        val iapSubscriptions: MutableList<IAPSubscription> = mutableListOf()
        for (i in iapSubscriptionsDtoArray) {
            toIAPSubscription(i)?.let { iapSubscriptions.add(it) }
        }
        if (iapSubscriptions.isEmpty()) return listOf(
            defaultMonthlyOffer,
            defaultAnnualOffer
        )
        return iapSubscriptions
    }

    /**
     * A missing, empty or invalid value gives an empty list here, never the built-in offers, so
     * callers must handle having no old subscriptions.
     */
    override fun fetchIAPOldSubscriptions(): List<IAPSubscription> {
        val iapSubscriptionsDto: String? =
            rc.firebaseValueManager.stringValue("and_iap_subscriptions_ids")
        if (iapSubscriptionsDto.isNullOrEmpty()) return emptyList()
        val iapSubscriptionsDtoArray = parseIAPSubscription(iapSubscriptionsDto)
        if (iapSubscriptionsDtoArray.isEmpty()) return emptyList()
        val iapSubscriptions: MutableList<IAPSubscription> = mutableListOf()
        for (i in iapSubscriptionsDtoArray.indices) {
            toIAPSubscription(iapSubscriptionsDtoArray[i])?.let { iapSubscriptions.add(it) }
        }
        return iapSubscriptions
    }

    // endregion: Public functions

    // region: Private Functions

    private fun parseIAPSubscription(rawIapSubscriptionsDto: String?): Array<IAPSubscriptionDto> {
        // Returns emptyArray() for a Gson IO or syntax failure, for a null result and for an empty
        // array, so callers only ever need an isEmpty check.
        try {
            val objectsTab = JsonProvider.gson
                .fromJson(rawIapSubscriptionsDto, Array<IAPSubscriptionDto>::class.java)
            // Gson returns null when the input is null or holds no JSON, which the null check
            // covers.
            if (objectsTab != null && objectsTab.isNotEmpty()) return objectsTab
        } catch (e: JsonIOException) {
            Log.e(
                tag,
                "AND_IAP_SUBSCRIPTIONS_IDS json in remote config seems to be incorrect",
                e
            )
        } catch (e: JsonSyntaxException) {
            Log.e(
                tag,
                "AND_IAP_SUBSCRIPTIONS_IDS json in remote config seems to be incorrect",
                e
            )
        }
        return emptyArray()
    }

    private fun toIAPSubscription(iapSubscriptionDto: IAPSubscriptionDto): IAPSubscription? {
        // A whitespace-only default offer description passes this check but is stored as null by
        // takeUnless below, so fetchIAPSubscription can never match that entry.
        if (iapSubscriptionDto.id.isNullOrEmpty() || iapSubscriptionDto.defaultOfferDescription.isNullOrEmpty())
            return null
        return try {
            IAPSubscription(
                id = iapSubscriptionDto.id,
                description = iapSubscriptionDto.description,
                defaultOfferFullDescription = iapSubscriptionDto.defaultOfferDescription?.takeUnless { it.isBlank() },
                introductoryOfferFullDescription = iapSubscriptionDto.introductoryOfferDescription?.takeUnless { it.isBlank() },
                offerEngagementDetails = iapSubscriptionDto.offerEngagement?.takeUnless { it.isBlank() }
            )
        } catch (e: NumberFormatException) {
            // Only the failing entry is dropped here; the loops in the callers keep converting the
            // remaining entries.
            Log.e(
                tag,
                "AND_IAP_SUBSCRIPTION_IDS seems invalid. fallback to default",
                e
            )
            null
        }
    }

    // endregion: Private Functions
}

/**
 * Built once at file level and shared by every InAppConfig instance as the monthly fallback.
 */
internal val defaultMonthlyOffer = IAPSubscription(
    "prod_libe_abo_9.99_default",
    "abonnement mensuel",
    "Abonnement mensuel standard",
    null,
    "Sans engagement"
)

internal val defaultAnnualOffer = IAPSubscription(
    "liberation_annuel_prod_default",
    "abonnement annuel",
    "Abonnement annuel standard",
    null,
    "Sans engagement"
)
