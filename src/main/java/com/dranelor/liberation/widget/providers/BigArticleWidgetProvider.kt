package com.dranelor.liberation.widget.providers

/**
 * Big article widget; binds the shared provider logic to BIG_ARTICLE_WIDGET data and layout.
 */
class BigArticleWidgetProvider : ArticleWidgetProvider() {
    override val widgetType: WidgetType = WidgetType.BIG_ARTICLE_WIDGET
    override val articleWidgetProviderClass = BigArticleWidgetProvider::class.java
}
