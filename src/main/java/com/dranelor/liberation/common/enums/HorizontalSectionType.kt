package com.dranelor.liberation.common.enums

/**
 * The horizontally scrolled home sections. Stored by ordinal in the database, so the order is part
 * of the schema.
 */
enum class HorizontalSectionType {
    SUBSCRIBERS,
    PORTRAIT,
    PICTURES
}
