package com.torlalia.io.libs.storage.utils

/**
 * Utility function to check if a value received from Room
 * is valid or not
 */
fun Int.isValidRowNumberFromRoom() = this != -1

/**
 * Utility function to check if a value received from Room
 * is valid or not
 */
fun Long.isValidRowNumberFromRoom() = this != -1L
