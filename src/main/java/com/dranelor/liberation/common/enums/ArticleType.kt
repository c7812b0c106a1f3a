package com.dranelor.liberation.common.enums

/**
 * Defines all possible type of the app
 */
enum class ArticleType {
    /**
     * Declaration order fixes each ordinal, so reordering changes any value stored by ordinal.
     */
    STANDARD,
    LIVE,
    CHECK_NEWS,
    EDITORIAL,
    TRIBUNE,
    LONGFORM,
    TICKET
}
