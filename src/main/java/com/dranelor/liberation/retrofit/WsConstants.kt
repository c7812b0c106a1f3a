/*
 * Holds fixed strings for content requests: the site base address, query terms selecting rubrics,
 * tags or article subtypes, the website name, the sort order and the source fields an article
 * preview needs.
 */
package com.dranelor.liberation.retrofit

class WsConstants {
    companion object {
        const val LIBEBASEURL = "https://www.dailynews.example"
        const val RUBRIC_ID_PORTFOLIO_REQUEST = "subtype:portfolio OR subtype:diaporama"
        /**
         * A prefix, not a whole term: it stops inside an opened quote, so the query is only
         * complete once more text follows.
         */
        const val RUBRIC_ID_REQUEST = "taxonomy.sites._id:\"/"
        const val RUBRIC_ID_REQUEST_NEWS_FEED = "slug:(Actu|Actus)"
        const val RUBRIC_ID_REQUEST_ALL_ARTICLES = "taxonomy.primary_section._id%3A%2F%2F"
        const val TAG_ID_REQUEST = "taxonomy.tags.slug:"
        const val RUBRIC_IDEA_DEBATE_REQUEST = "subtype:billet"
        const val RUBRIC_ID_TRIBUNES_REQUEST = "subtype:tribune"
        const val WEBSITE = "liberation"
        /**
         * Newest display date first.
         */
        const val SORT = "display_date:desc"
        /**
         * Each piece ends in a comma except the last, giving one comma-joined field list; a new
         * field must keep that pattern or two names run together.
         */
        const val ARTICLE_PREVIEW_REQUIRED_FIELDS = "canonical_url," +
                "content_restrictions," +
                "type," +
                "taxonomy.primary_section._id," +
                "taxonomy.primary_section.name," +
                "taxonomy.primary_section.path," +
                "label.basic.text," +
                "label.live," +
                "label.breaking_news," +
                "headlines.basic," +
                "subheadlines.basic," +
                "promo_items.basic.additional_properties.originalUrl," +
                "promo_items.basic.url," +
                "promo_items.basic.caption," +
                "promo_items.basic.credits.affiliation.name," +
                "promo_items.basic.height," +
                "promo_items.basic.width," +
                "subtype," +
                "promo_items.basic.focal_point," +
                "promo_items.basic.type," +
                "promo_items.basic.additional_properties.focal_point," +
                "credits," +
                "first_publish_date," +
                "display_date"
    }
}
