/*
 * Converts a decoded PhotoLibePojo into the PhotoLibe model used by the app, or into null when the
 * photo has nothing to show. A null input gives null. An input whose url and urlLeadArt are both
 * null or empty also gives null. Otherwise missing text fields become empty strings, and the
 * format string is mapped to a Format value.
 */
package com.dranelor.liberation.decoders.pojo.convert

import com.dranelor.liberation.decoders.pojo.PhotoLibePojo
import com.dranelor.liberation.models.Format
import com.dranelor.liberation.models.PhotoLibe

class PhotoLibePojoToPhotoLibe {
    fun convert(from: PhotoLibePojo?): PhotoLibe? {
        return from?.let { photoLibePojo ->
            if (photoLibePojo.url.isNullOrEmpty() &&
                photoLibePojo.urlLeadArt.isNullOrEmpty()) {
                null
            } else {
                // Only the exact string "portrait" gives PORTRAIT. Null or any other value, such
                // as "square", gives LANDSCAPE. Both format values are read from the same pojo
                // field.
                val formatTooltip = if (photoLibePojo.format == "portrait") Format.PORTRAIT else Format.LANDSCAPE
                val formatLeadArt = if (photoLibePojo.format == "portrait") Format.PORTRAIT else Format.LANDSCAPE
                // url falls back to an empty string, but urlLeadArt is passed through unchanged.
                // For example, a null url with a set urlLeadArt gives url "" and keeps the
                // lead-art URL.
                PhotoLibe(
                    resizedImagesUrlPojo = photoLibePojo.resizedImagesUrlPojo,
                    url = photoLibePojo.url ?: "",
                    credits =  photoLibePojo.credits ?: "",
                    caption = photoLibePojo.caption ?: "",
                    format = formatTooltip,
                    resizedImagesUrlPojoLeadArt = photoLibePojo.resizedImagesUrlPojoLeadArt,
                    urlLeadArt = photoLibePojo.urlLeadArt,
                    creditsLeadArt = photoLibePojo.creditsLeadArt ?: "",
                    captionLeadArt = photoLibePojo.captionLeadArt ?: "",
                    formatLeadArt = formatLeadArt
                )
            }
        }
    }
}
