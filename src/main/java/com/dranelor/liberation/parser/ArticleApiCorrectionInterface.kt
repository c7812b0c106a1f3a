/*
 * Declares a suspending hook that receives an ArticlePojo and returns nothing.
 */
package com.dranelor.liberation.parser

import com.dranelor.liberation.decoders.pojo.ArticlePojo

interface ArticleApiCorrectionInterface {
    suspend fun apply(pojo: ArticlePojo)
}
