package com.torlalia.io.libs.billy

/**
 * Enum describe the types of object bought on GooglePlay
 *
 * [INAPP] ==> One time billing payment
 * [SUBS]  ==> Subscription payment
 */
enum class BillySkuType(val type: String) {
    /**
     * type holds the lowercase string form of each value, separate from the enum name.
     */
    INAPP("inapp"),
    SUBS("subs")
}
