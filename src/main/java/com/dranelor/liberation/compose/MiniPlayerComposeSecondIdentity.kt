package com.dranelor.liberation.compose

/**
 * Returns its argument unchanged, for example 7 gives 7.
 */
internal object MiniPlayerComposeSecondIdentity : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value
    }
}
