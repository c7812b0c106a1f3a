package com.lanriria.profile.models

/**
 * One field the server refused: the field's property path and the message to show for it.
 */
data class ApiError(val propertyPath: String, val message: String)
