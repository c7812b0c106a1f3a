/*
 * Callback for an image tap, receiving the photo and where it appeared.
 */
package com.dranelor.liberation.adapters.viewholders.article

import com.dranelor.liberation.models.PhotoLibe

interface ImageOnClickListener {
    fun onImageClick(photoLibe: PhotoLibe, screen: ImageScreen)
}
