package com.dranelor.liberation.firebase.objects.infeeds

class InfeedConfig (
    val keys: List<InfeedKeys> = listOf()
) {
    /**
     * Only checks for at least one key; keys are not checked one by one.
     */
    fun isValid() = keys.isNotEmpty()
}
