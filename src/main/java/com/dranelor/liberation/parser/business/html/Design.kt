/*
 * Selects how a read-also element looks: the default style or check-news.
 */
package com.dranelor.liberation.parser.business.html

enum class Design {
    DEFAULT,
    CHECK_NEWS
}
