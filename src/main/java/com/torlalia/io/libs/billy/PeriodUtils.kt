/*
 * Turns ISO 8601 style billing periods such as P1M or P3D into short French phrases for display.
 * The two internal entry points check their arguments and validate the string with
 * isPeriodStringValid. getPeriodData then reduces the string to one duration and one unit, and
 * getTextForAPricedOffer or getTextForAFreeTrial picks the phrase. Bad arguments, unmatched
 * strings and unknown units all end in null, and argument errors are logged through printLog
 * first.
 */
package com.torlalia.io.libs.billy

import androidx.core.text.HtmlCompat

/**
 * Builds the price suffix or description for a paid offer. An introductory offer needs at least
 * one cycle. A regular offer also accepts zero, which the phrase table treats as a recurring price
 * with no end. Negative cycles are always rejected, e.g. P1M with zero cycles gives "/ mois".
 */
internal fun convertPricedOfferIntoReadableString(period: String, periodCycles: Int = 0, isAnIntroductoryOffer: Boolean): String? {
    if(period.isEmpty()) {
        printLog("An offer cannot have an empty period string", LogType.ERROR)
        return null
    }
    if(isAnIntroductoryOffer && periodCycles < 1) {
        printLog("An introductory offer periodCycles must be at least equals to 1", LogType.ERROR)
        return null
    } else if(!isAnIntroductoryOffer && periodCycles < 0) {
        printLog("An offer cannot have a negative periodCycles", LogType.ERROR)
        return null
    }
    if(!isPeriodStringValid(period)) {
        printLog("An offer period must be in ISO 8601 format P(n)Y(n)M(n)D where (n) is a number", LogType.ERROR)
        return null
    }

    return try {
        val periodData = getPeriodData(period) ?: return null
        getTextForAPricedOffer(periodData.periodDuration, periodCycles, periodData.periodUnit)
    } catch (e: NumberFormatException) {
        null
    }
}

/**
 * Builds the free-trial description; there is no cycle count, so only duration and unit matter,
 * e.g. P3D gives "les 3 premiers jours".
 */
internal fun convertTrialPeriodIntoReadableString(period: String): String? {
    if(period.isEmpty()) {
        printLog("A trial period cannot have an empty period string", LogType.ERROR)
        return null
    }
    if(!isPeriodStringValid(period)) {
        printLog("A trial period must be in ISO 8601 format P(n)Y(n)M(n)D where (n) is a number", LogType.ERROR)
        return null
    }

    return try {
        val periodData = getPeriodData(period) ?: return null
        getTextForAFreeTrial(periodData.periodDuration, periodData.periodUnit)
    } catch (e: NumberFormatException) {
        null
    }
}

/**
 * A single unit gives a first-period phrase, except a one-week trial, which is stated as seven
 * days; longer trials use a plural "first n units" phrase, and units other than Y, W, M and D give
 * null.
 */
private fun getTextForAFreeTrial(periodDuration: Int, periodUnit: String): String? {
    return when(periodDuration) {
        1 -> {
            when(val text = when(periodUnit) {
                "Y" -> "1<sup>ère</sup> année d’essai gratuite"
                "W" -> "7 jours gratuits"
                "M" -> "1<sup>er</sup> mois d’essai gratuit"
                "D" -> "1<sup>er</sup> jour d’essai gratuit"
                else -> null
            }) {
                null -> null
                else -> {
                    // The single-unit phrases carry sup tags around the ordinal suffix, so
                    // HtmlCompat flattens them to plain text without the tags; a runtime failure
                    // there becomes null.
                    try {
                        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                    } catch (e: RuntimeException) {
                        null
                    }
                }
            }
        }
        else -> {
            when(periodUnit) {
                "Y" -> "les $periodDuration premières années"
                "W" -> "les $periodDuration premières semaines"
                "M" -> "les $periodDuration premiers mois"
                "D" -> "les $periodDuration premiers jours"
                else -> null
            }
        }
    }
}

/**
 * The phrase depends on whether the duration is one unit, whether the cycle count is zero
 * (recurring), one (first period only) or more, and on the unit letter.
 */
private fun getTextForAPricedOffer(periodDuration: Int, periodCycles: Int, periodUnit: String): String? {
    return when(periodDuration) {
        1 -> {
            when(periodCycles) {
                0 -> {
                    when (periodUnit) {
                        "Y" -> "/ an"
                        "W" -> "/ semaines"
                        "M" -> "/ mois"
                        "D" -> "/ jour"
                        else -> null
                    }
                }
                1 -> {
                    when (periodUnit) {
                        "Y" -> "la première année"
                        "W" -> "la première semaine"
                        "M" -> "le premier mois"
                        "D" -> "le premier jour"
                        else -> null
                    }
                }
                else -> {
                    // Several cycles of a one-unit period state the total span, e.g. P1M with 6
                    // cycles gives "/ mois pendant 6 mois".
                    when (periodUnit) {
                        "Y" -> "/ ans pendant $periodCycles ans"
                        "W" -> "/ semaines pendant $periodCycles semaines"
                        "M" -> "/ mois pendant $periodCycles mois"
                        "D" -> "/ jours pendant $periodCycles jours"
                        else -> null
                    }
                }
            }
        }
        else -> {
            when (periodCycles) {
                0 -> {
                    when (periodUnit) {
                        "Y" -> "tous les $periodDuration ans"
                        "W" -> "toutes les $periodDuration semaines"
                        "M" -> "tous les $periodDuration mois"
                        "D" -> "tous les $periodDuration jours"
                        else -> null
                    }
                }
                1 -> {
                    when (periodUnit) {
                        "Y" -> "les $periodDuration premières années"
                        "W" -> "les $periodDuration premières semaines"
                        "M" -> "les $periodDuration premiers mois"
                        "D" -> "les $periodDuration premiers jours"
                        else -> null
                    }
                }
                else -> {
                    // The total span is duration times cycles, e.g. P3M with 2 cycles gives "tous
                    // les 3 mois pendant 6 mois".
                    when(periodUnit) {
                        "Y" -> "tous les $periodDuration ans pendant ${periodDuration * periodCycles} ans"
                        "W" -> "toutes les $periodDuration semaines pendant ${periodDuration * periodCycles} semaines"
                        "M" -> "tous les $periodDuration mois pendant ${periodDuration * periodCycles} mois"
                        "D" -> "tous les $periodDuration jours pendant ${periodDuration * periodCycles} jours"
                        else -> null
                    }
                }
            }
        }
    }
}

/**
 * Accepts an optional leading minus, then P followed by any of the Y, M, W and D parts in that
 * order, each with digits; the lookahead rejects a bare "P".
 */
internal fun isPeriodStringValid(period: String): Boolean {
    val regex = "^(-?)P(?=\\d|T\\d)(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?\$"

    return regex.toRegex().matches(period)
}

internal fun getPeriodData(period: String): PeriodData? {
    return try {
        val regex = "^(-?)P(?=\\d|T\\d)(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?\$"

        // Groups 2 to 5 hold the digits of the Y, M, W and D parts and are empty when a part is
        // absent; an unmatched string makes find return null, and the !! then throws, which is
        // caught below.
        val (_, periodDurationY, periodDurationM, periodDurationW, periodDurationD) = regex.toRegex().find(period)!!.destructured

        // The unit is the last letter of the period; its duration comes from the matching group
        val periodUnit = period.last().toString()

        // Only the last written part counts: P1Y6M ends in M, so the result is 6 months and the
        // year part is dropped.
        val periodDuration = when(periodUnit) {
            "Y" -> {
                periodDurationY
            }
            "M" -> {
                periodDurationM
            }
            "W" -> {
                periodDurationW
            }
            "D" -> {
                periodDurationD
            }
            else -> {
                periodDurationD
            }
        }

        return PeriodData(
            periodDuration = periodDuration.toInt(),
            periodUnit = periodUnit
        )
    } catch (e: RuntimeException) {
        null
    }
}
