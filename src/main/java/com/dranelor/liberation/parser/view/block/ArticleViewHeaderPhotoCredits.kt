/*
 * View-side block pairing a photo with its credit text, which defaults to empty.
 */
package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.models.PhotoLibe

data class ArticleViewHeaderPhotoCredits(var photoLibe: PhotoLibe, var creditText: String = "") :
    ArticleViewBlock()
