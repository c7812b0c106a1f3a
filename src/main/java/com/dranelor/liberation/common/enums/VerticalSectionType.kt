package com.dranelor.liberation.common.enums

/**
 * The home sections listed vertically under a heading. Stored by ordinal in the database, so the
 * order is part of the schema.
 */
enum class VerticalSectionType {
    RUBRIC,
    CHECK_NEWS,
    OPINIONS,
    LIVE_NEWS,
    FREE_ARTICLES
}
