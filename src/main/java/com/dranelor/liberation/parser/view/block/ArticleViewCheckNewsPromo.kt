/*
 * Field-less article block that is not a data class, so its instances compare by identity.
 */
package com.dranelor.liberation.parser.view.block

class ArticleViewCheckNewsPromo : ArticleViewBlock()
