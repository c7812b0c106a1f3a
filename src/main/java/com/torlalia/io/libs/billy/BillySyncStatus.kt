package com.torlalia.io.libs.billy

/**
 * Enum describe the types of purchase state
 *
 */
enum class BillySyncStatus {
    /**
     * Each value mirrors one of the sync string constants in LocalPurchase.
     */
    SYNC_TO_PERFORM_SUBSCRIBE,
    SYNC_TO_PERFORM_UNSUBSCRIBE,
    SYNC_TO_PERFORM_ATTACH
}
