/*
 * Subscription name and type, left as empty strings unless Gson fills them in from CHProfile's
 * JSON.
 */
package com.torlalia.io.libs.api.ch.objects

class CHSubscription {
    val name : String = ""
    val type : String = ""
}
