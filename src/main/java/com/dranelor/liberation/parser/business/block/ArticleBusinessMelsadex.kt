package com.dranelor.liberation.parser.business.block

/**
 * Class to handle business logic Melsadex block
 */
data class ArticleBusinessMelsadex(
    var url: String = ""
) : ArticleBusinessBlock()
