/*
 * Holds one string constant visible only within this file.
 */
package com.dranelor.liberation.viewmodels

private const val AD_ARTICLE_SECTION_TITLE = "LibeAdvert"
