/*
 * Describes a partner app entry, which goes through a webview whenever appUrl is non-null and
 * non-empty.
 */
package com.dranelor.liberation.firebase.objects

class PartnerApp(
    val title: String,
    val subtitle: String,
    val iconUrl: String,
    val appId: String?,
    val appUrl: String?
) {
    fun shouldRedirecThroughtWebview(): Boolean {
        return !appUrl.isNullOrEmpty()
    }
}
