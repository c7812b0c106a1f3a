package com.torlalia.io.libs.pulsar

/**
 * Throw or return [UnknownErrorException] if an unknown error occurred.
 */
class UnknownErrorException(message: String) : Exception(message)
