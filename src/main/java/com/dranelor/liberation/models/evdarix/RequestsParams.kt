package com.dranelor.liberation.models.evdarix

/**
 * JSON-RPC bodies of the editions requests. The answers carry the same "id" beside their
 * "result" (see CatalogPojo and EvdarixTicketPojo).
 */
object RequestsParams {
    private const val JSON_RPC_VERSION = "2.0"
    private const val REQUEST_ID = 1

    /**
     * Every version of the catalog with all its issues.
     */
    fun getCatalogParams(): HashMap<String, Any> =
        request("catalog.get", hashMapOf())

    /**
     * The same catalog limited to the latest issue of each version.
     */
    fun getLastIssueParams(): HashMap<String, Any> =
        request("catalog.get", hashMapOf("issues_limit" to 1))

    /**
     * The download ticket of the issue whose id is [mId].
     */
    fun getTicketParams(mId: String): HashMap<String, Any> =
        request("ticket.get", hashMapOf("issue_mid" to mId))

    private fun request(method: String, params: HashMap<String, Any>): HashMap<String, Any> =
        hashMapOf(
            "jsonrpc" to JSON_RPC_VERSION,
            "id" to REQUEST_ID,
            "method" to method,
            "params" to params
        )
}
