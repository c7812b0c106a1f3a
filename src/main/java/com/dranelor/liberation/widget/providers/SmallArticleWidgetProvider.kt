package com.dranelor.liberation.widget.providers

/**
 * Small article widget; binds the shared provider logic to SMALL_ARTICLE_WIDGET data, layout and
 * smaller image size.
 */
class SmallArticleWidgetProvider : ArticleWidgetProvider() {
    override val widgetType: WidgetType = WidgetType.SMALL_ARTICLE_WIDGET
    override val articleWidgetProviderClass = SmallArticleWidgetProvider::class.java
}
