package com.dranelor.liberation.common.models

/**
 * All App font size, default is [ 0 ]
 */
enum class FontSize(val scale: Float) {
    /**
     * Scale moves in steps of 4 and is symmetric around DEFAULT at 0, e.g. SMALL -4, LARGE 4.
     */
    XX_SMALL(-12f),
    X_SMALL(-8f),
    SMALL(-4f),
    DEFAULT(0f),
    LARGE(4f),
    X_LARGE(8f),
    XX_LARGE(12f);
}
