package com.dranelor.liberation.widget.providers

/**
 * Selects which article widget's data, layout and image size apply.
 */
enum class WidgetType {
    SMALL_ARTICLE_WIDGET,
    BIG_ARTICLE_WIDGET
}
