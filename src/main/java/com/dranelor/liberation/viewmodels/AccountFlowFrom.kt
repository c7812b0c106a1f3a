package com.dranelor.liberation.viewmodels

/**
 * Used to know which Screen trigger the Signing/Creation account process.
 *
 * @param UNKNOWN Account flow is not triggered by this codebase
 * @param FROM_BOOKMARK Account launched after add an article to the bookmarks
 * @param FROM_NEWSLETTER Account flow launched after a newsletter subscription
 * @param AFTER_SUBSCRIPTION The subscription Flow return to the account page.
 */
enum class AccountFlowFrom {
    UNKNOWN,
    FROM_BOOKMARK,
    FROM_NEWSLETTER,
    /**
     * Unlike the FROM_ entries, AFTER_SUBSCRIPTION marks a return from the subscription flow, not
     * the screen that started it.
     */
    AFTER_SUBSCRIPTION
}
