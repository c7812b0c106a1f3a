package com.dranelor.liberation.models.view

/**
 * Ids are distinct and run from 2000 to 2019 in declaration order. A new entry should not reuse an
 * existing id.
 */
enum class TypeViewHolder(val id: Int) {

    TYPE_ARTICLE_STANDARD(2000),
    TYPE_ARTICLE_CONDENSATE(2001),
    TYPE_ARTICLE_SLIDESHOW(2002),
    TYPE_OUTBRAIN_RECOMMENDATION(2003),
    TYPE_RUBRIC_TITLE(2004),
    TYPE_HORIZONTAL_ARTICLE_SECTION(2005),
    TYPE_LIVE(2006),
    TYPE_FREE_ARTICLES(2007),
    TYPE_PDF(2008),
    TYPE_WEB_VIEW(2009),
    TYPE_AD_BANNER(2010),
    TYPE_ABO_BANNER(2011),
    TYPE_HEADING_SECTION(2012),
    TYPE_SECTION_PROMO(2013),
    TYPE_FOOTER_SECTION(2014),
    TYPE_SEARCH_RESULT(2015),
    TYPE_END_OF_PAGE_LOADER(2016),
    // Older block kinds still used by the 2x2 block and the check news list
    TYPE_ARTICLE_2X2_BLOCK(2017),
    TYPE_SLIDESHOW_ARTICLE_2X2_BLOCK(2018),
    TYPE_CHECKNEWS(2019)
}
