/*
 * Holds the identifiers that ConsentManager passes to GDPRConsentLib.newBuilder.
 */
@file:JvmName("ConsentManagerKt")

package com.dranelor.liberation.managers

internal const val PROPERTY_ID = 0
internal const val PROPERTY_NAME = "YOUR_PROPERTY_NAME"
internal const val ACCOUNT_ID = 0
internal const val PM_ID = "YOUR_PM_ID"
