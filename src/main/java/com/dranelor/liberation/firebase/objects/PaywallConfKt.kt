/*
 * Builds the fallback paywall list that serves as the default value of PaywallConf's paywalls
 * parameter: five entries, with only the first marked as intro.
 */
package com.dranelor.liberation.firebase.objects

fun defaultPaywallList(): List<Paywall> {
    val defaultPaywallList: MutableList<Paywall> = mutableListOf()
    // The freeArticleNumber values rise 3, 8, 13, 19, 20 across the entries, and the last entry's
    // text and picture match Paywall's getter fallbacks.
    defaultPaywallList.add(Paywall(
        true,
        10,
        "Rejoignez notre communauté et découvrez l'expérience Gazetta",
        3
    ))
    defaultPaywallList.add(Paywall(
        false,
        20,
        "Nos contenus ont de la valeur pour vous comme pour nous",
        8
    ))
    defaultPaywallList.add(Paywall(
        false,
        30,
        "Créer le débat et le nourrir",
        13
    ))
    defaultPaywallList.add(Paywall(
        false,
        40,
        "Contribuez à faire vivre le journalisme exigeant",
        19
    ))
    defaultPaywallList.add(Paywall(
        false,
        50,
        "Soutenez le journalisme vigilant et progressiste",
        20
    ))
    return defaultPaywallList
}
