/*
 * Immutable rectangle bounds given as first and last x and y values, with data-class equality and
 * copy.
 */
package com.dranelor.liberation.views.audio

data class RectangleCoordinates(val xFirstPoint: Float,
                                val xLastPoint: Float,
                                val yFirstPoint: Float,
                                val yLastPoint: Float)
