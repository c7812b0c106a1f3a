/*
 * A home section of article previews tagged with a vertical layout type; the rubric and articles
 * go straight to HomeSection.
 */
package com.dranelor.liberation.models.view

import com.dranelor.liberation.common.enums.VerticalSectionType
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.models.ArticlePreview

class HomeVerticalSection(rubric: Rubric?, articles: List<ArticlePreview>, val sectionType: VerticalSectionType
) : HomeSection(rubric, articles)
