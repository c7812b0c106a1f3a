package com.dranelor.liberation.parser.view.block

/**
 * Class to handle view logic Melsadex block parsed
 */
data class ArticleViewMelsadex(
    var url: String = ""
) : ArticleViewBlock()
