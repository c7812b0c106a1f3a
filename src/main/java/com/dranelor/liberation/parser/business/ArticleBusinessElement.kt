/*
 * Abstract base holding one mutable flag, hasGradient, which starts false.
 */
package com.dranelor.liberation.parser.business

abstract class ArticleBusinessElement {
    var hasGradient: Boolean = false
}
