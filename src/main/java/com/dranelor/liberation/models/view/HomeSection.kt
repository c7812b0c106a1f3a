/*
 * A sealed base holding an optional rubric and its article previews, extended by the horizontal
 * and vertical section types.
 */
package com.dranelor.liberation.models.view

import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.models.ArticlePreview

sealed class HomeSection(val rubric: Rubric?, val articles: List<ArticlePreview>)
