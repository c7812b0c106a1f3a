/*
 * Declares the three style values a block can be tagged with.
 */
package com.dranelor.liberation.parser.business.block

enum class Style {
    CHECK_NEWS,
    SLIDESHOW,
    ARTICLE
}
