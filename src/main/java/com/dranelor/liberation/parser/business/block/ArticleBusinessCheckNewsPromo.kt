/*
 * Declares a block type that adds no fields or behaviour to ArticleBusinessBlock.
 */
package com.dranelor.liberation.parser.business.block

class ArticleBusinessCheckNewsPromo : ArticleBusinessBlock()
