/*
 * Carries a sectioned in-feed slot's position plus its site, format and page ids.
 */
package com.dranelor.liberation.firebase.objects

class SmartPave(
    section: Int,
    afterArticle: Int,
    val siteId: Int,
    val formatId: Int,
    val pageId: Int
) : InFeedSectioned(section, afterArticle)
