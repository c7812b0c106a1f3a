package com.torlalia.io.libs.pulsar

/**
 * Throw or return [SourceException] when a source error occurred.
 */
class SourceException(message: String) : Exception(message)
