package com.dranelor.liberation.models

/**
 * This enum is used to define the status of the LIVE depending its content
 */
enum class LiveStatus {
    /**
     * These two values are the only states; a live is either still running or finished.
     */
    IN_PROGRESS, // le live continue de couler
    CLOSED; // le live est terminé
}
