/*
 * Receives position and element count updates as plain integers.
 */
package com.dranelor.liberation.fragments

interface PositionCountInterface {
    fun positionUpdated(position: Int)
    fun elementsUpdated(elements: Int)
}
