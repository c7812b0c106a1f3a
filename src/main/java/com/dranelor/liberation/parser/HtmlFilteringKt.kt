@file:JvmName("HtmlFilteringKt")

package com.dranelor.liberation.parser

import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml

// key : part of an allowed embed url
// value : the embed type matching that url
val ALLOW_EMBED = mapOf(
    "youtube.com" to ArticleBusinessHtml.Type.YOUTUBE,
    "player.vimeo.com" to ArticleBusinessHtml.Type.VIMEO,
    "retronews.fr" to ArticleBusinessHtml.Type.RETRONEWS,
    "deezer.com" to ArticleBusinessHtml.Type.DEEZER,
    "ausha.co" to ArticleBusinessHtml.Type.AUSHA,
    "player.ina.fr" to ArticleBusinessHtml.Type.INA,
    "giphy.com" to ArticleBusinessHtml.Type.GIPHY,
    "onlaluforIframe" to ArticleBusinessHtml.Type.ONLALU,
    "dailymotion.com" to ArticleBusinessHtml.Type.DAILYMOTION,
    "facebook.com/plugins/post.php" to ArticleBusinessHtml.Type.FACEBOOK,
    "facebook.com/plugins/video.php" to ArticleBusinessHtml.Type.FACEBOOK_VIDEO,
    "soundcloud" to ArticleBusinessHtml.Type.SOUNDCLOUD,
    "/apps/quiz" to ArticleBusinessHtml.Type.QUIZZ,
    "libegraphCharts" to ArticleBusinessHtml.Type.GRAPH,
    "scribd.com" to ArticleBusinessHtml.Type.SCRIBD,
    "arte.tv/player" to ArticleBusinessHtml.Type.ARTE
)
