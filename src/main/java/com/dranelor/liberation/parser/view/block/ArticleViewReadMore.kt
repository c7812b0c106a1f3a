package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.models.view.Block

/**
 * Block view qui correspond à l'élément "À lire aussi + liste des articles liés"
 * @param title String
 * @param style Style
 * @param linkedContents List<Block.ArticlePreviewView>
 */
data class ArticleViewReadMore(
    val title: String,
    val style: Style,
    val linkedContents: List<Block.ArticlePreviewView>,
) : ArticleViewBlock()
