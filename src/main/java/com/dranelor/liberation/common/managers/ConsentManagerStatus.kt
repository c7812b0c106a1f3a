package com.dranelor.liberation.common.managers

/**
 * Used to notify observer and observable about [ConsentManager] status
 */
enum class ConsentManagerStatus {
    ON_CONSENT_INITIALIZED,
    ON_UI_READY,
    ON_UI_FINISHED,
    ON_CONSENT_READY,
    /**
     * ON_CONSENT_ERROR is the only status here that reports a failure.
     */
    ON_CONSENT_ERROR
}
