/*
 * Mutable block pairing a photo with credit text that defaults to empty.
 */
package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.models.PhotoLibe

data class ArticleBusinessHeaderPhotoCredits(
    var photoLibe: PhotoLibe,
    var creditText: String = ""
) : ArticleBusinessBlock()
