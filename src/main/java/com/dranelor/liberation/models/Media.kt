/*
 * Holds an optional video URL, and as a plain class its instances compare by identity.
 */
package com.dranelor.liberation.models

class Media(
    val video_url: String?
)
