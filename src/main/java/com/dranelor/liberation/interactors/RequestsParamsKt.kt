/*
 * Joins a fixed list of dotted field paths into one comma-separated string, exposed as
 * articleFields.
 */
@file:JvmName("RequestsParamsKt")

package com.dranelor.liberation.interactors

/**
 * Dotted paths select nested fields, and the list order is kept in the joined string. The list is
 * private, so other files can reach only the joined form.
 */
private val ARTICLE_FIELDS = listOf(
    "_id",
    "content_restrictions.content_code",
    "credits",
    "promo_items.basic.caption",
    "promo_items.basic.credits",
    "promo_items.basic.url",
    "promo_items.basic.height",
    "promo_items.basic.width",
    "promo_items.basic.resized_image_urls",
    "promo_items.basic.last_updated_date",
    "promo_items.lead_art.caption",
    "promo_items.lead_art.credits",
    "promo_items.lead_art.url",
    "promo_items.lead_art.height",
    "promo_items.lead_art.width",
    "promo_items.lead_art.resized_image_urls",
    "promo_items.lead_art.last_updated_date",
    "source.additional_properties.legacy_url",
    "content_elements",
    "source.source_id",
    "taxonomy.primary_section.additional_properties.original._admin.alias_ids",
    "taxonomy.primary_section.additional_properties.original.navigation.nav_title",
    "taxonomy.primary_section._id",
    "taxonomy.primary_section.name",
    "taxonomy.primary_section.path",
    "taxonomy.tags",
    "label",
    "subheadlines.basic",
    "headlines.basic",
    "source.additional_properties.legacy_url",
    "source.source_type",
    "first_publish_date",
    "display_date",
    "canonical_url",
)

/**
 * A custom getter with no backing field, so the join runs again on every read. The result starts
 * "_id,content_restrictions.content_code,credits" with no spaces after the commas.
 */
val articleFields get() = ARTICLE_FIELDS.joinToString(",")
