/*
 * Immutable value holding a widget id with its section and position.
 */
package com.dranelor.liberation.firebase.features

data class OutbrainPosition(val widgetId: String, val section: Int, val position: Int)
