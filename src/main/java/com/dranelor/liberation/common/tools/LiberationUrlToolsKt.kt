/*
 * Holds the host list that getArticleId and getRubric accept, under the JVM class name
 * LiberationUrlToolsKt.
 */
@file:JvmName("LiberationUrlToolsKt")

package com.dranelor.liberation.common.tools

internal val ALLOWED_HOST = listOf("www.news-site.example", "news-site.example", "next.news-site.example")

private const val LIVE_SLUG_WEB = "fil-info"
