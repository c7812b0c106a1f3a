/*
 * Enum of three styles, CHECK_NEWS, SLIDESHOW and ARTICLE, carrying no extra data.
 */
package com.dranelor.liberation.parser.view.block

enum class Style {
    CHECK_NEWS,
    SLIDESHOW,
    ARTICLE;
}
