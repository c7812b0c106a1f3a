/*
 * Origin of an account flow. goToRegister sends its ordinal as an intent extra.
 */
package com.dranelor.liberation.common

enum class AccountFlowFrom {
    FROM_BOOKMARK,
    FROM_NEWSLETTER,
    UNKNOWN
}
