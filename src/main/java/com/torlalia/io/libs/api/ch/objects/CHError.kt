/*
 * Mutable error holder; statusCode stays -1 and violations stay empty until set.
 */
package com.torlalia.io.libs.api.ch.objects

import com.android.volley.Header

class CHError {
    var message: String? = ""
    var headers: List<Header>? = null
    var statusCode: Int = -1
    var violations: List<CHErrorViolation> = ArrayList()
}
