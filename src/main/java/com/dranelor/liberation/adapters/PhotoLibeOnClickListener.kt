/*
 * Callback interface through which a tapped PhotoLibe item is passed to its handler.
 */
package com.dranelor.liberation.adapters

import com.dranelor.liberation.models.PhotoLibe

interface PhotoLibeOnClickListener {
    fun onClick(photoLibe: PhotoLibe)
}
