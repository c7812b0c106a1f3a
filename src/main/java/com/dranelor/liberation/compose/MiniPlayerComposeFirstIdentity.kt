/*
 * A function from Int to Int returning its argument unchanged.
 */
package com.dranelor.liberation.compose

internal object MiniPlayerComposeFirstIdentity : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value
    }
}
