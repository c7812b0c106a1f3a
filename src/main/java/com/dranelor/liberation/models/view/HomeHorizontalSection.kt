/*
 * A home section of article previews tagged with a horizontal layout type; the rubric and articles
 * pass unchanged to HomeSection.
 */
package com.dranelor.liberation.models.view

import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.models.ArticlePreview

class HomeHorizontalSection(rubric: Rubric?, articles: List<ArticlePreview>, val sectionType: HorizontalSectionType) :
    HomeSection(rubric, articles)
