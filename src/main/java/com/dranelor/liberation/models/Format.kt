package com.dranelor.liberation.models

/**
 * This helper enum define an image format (vertical, horizontal or unknown)
 */
enum class Format {
    /**
     * UNKNOWN is for images whose orientation is neither portrait nor landscape.
     */
    PORTRAIT, LANDSCAPE, UNKNOWN
}
