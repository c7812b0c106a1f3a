package com.torlalia.io.libs.billy

/**
 *
 * interface to get the sync status
 *
 */
interface BillySyncCallback {
    /**
     * A message accompanies every status, including PERFECT.
     */
    fun billyResult(status: BillyStatus, msg: String)
}
