/*
 * Holds a podcast's identifier, audio and image URLs, display name and duration.
 */
package com.dranelor.liberation.models

data class Podcast(
    val id: String,
    val audioUrl: String,
    val duration: Float,
    val name: String,
    val imageUrl: String
)
