/*
 * Immutable pair of a property path and its violation message.
 */
package com.torlalia.io.libs.api.ch.objects

data class CHErrorViolation(
    val propertyPath: String,
    val message: String
)
