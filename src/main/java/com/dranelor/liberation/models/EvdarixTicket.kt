/*
 * Pairs an issue with a mid; as a plain class, it compares by reference.
 */
package com.dranelor.liberation.models

class EvdarixTicket(
    val issue: String,
    val mid: String
)
