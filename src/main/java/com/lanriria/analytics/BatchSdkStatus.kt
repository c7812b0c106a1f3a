package com.lanriria.analytics

/**
 * DISABLED : Batch is turned off by remote config; no start, events, tags or attributes are sent.
 *
 * ENABLED : Batch is activated by remote config but not initialized yet.
 *
 * RUN : Batch is activated and initialized; pending in-app messages can be shown.
 */
enum class BatchSdkStatus {
    DISABLED,
    ENABLED,
    /**
     * Only state in which pending in-app messages and first names are sent.
     */
    RUN
}
