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

/**
 * The same checks, for callers that pass the value as an argument (JVM names differ from the
 * extensions', whose JVM signatures are the same)
 */
@JvmName("isValidRowNumberFromRoomArg")
fun isValidRowNumberFromRoom(value: Int) = value.isValidRowNumberFromRoom()

@JvmName("isValidRowNumberFromRoomArg")
fun isValidRowNumberFromRoom(value: Long) = value.isValidRowNumberFromRoom()
