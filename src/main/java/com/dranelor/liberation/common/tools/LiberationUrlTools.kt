/*
 * Classifies site URLs and routes each one to a single in-app screen through
 * DeepLinkHelperInterface. handleAppLink tries, in order, an article id, a gift token, the
 * newspaper, tags, folders, authors and then a rubric slug. Only getArticleId and getRubric check
 * the host against ALLOWED_HOST; the other tests are substring matches on the raw URL.
 */
package com.dranelor.liberation.common.tools

import android.app.Activity

import com.dranelor.liberation.common.models.Rubric

import java.net.MalformedURLException
import java.net.URL

class LiberationUrlTools {
    fun getArticleId(rawUrl: String): String? = try {
        val url = URL(rawUrl)
        if (url.host in ALLOWED_HOST) {
            val urlParsed = "([_][A-Z0-9]+[/])|([_][A-Z0-9]+$)".toRegex().find(rawUrl)
            urlParsed?.groupValues?.firstOrNull()
                ?.replace("_", "")
                ?.replace("/", "")
        } else null
    } catch (e: MalformedURLException) { null }

    /**
     * Keeps the text from the first GFT up to the next &, so ?datawallToken=GFTxyz&a=b gives
     * GFTxyz.
     */
    private fun getArticleToken(url: String) = url
        .replaceBefore("GFT","")
        .replaceAfter("&","")
        .removeSuffix("&")

    // Keeps everything after "/tags/" minus one trailing slash
    private fun getArticleTag(url: String) = url
        .substringAfter("/tags/")
        .toString()
        .removeSuffix("/")

    // Keeps everything after "/dossier/" minus one trailing slash
    private fun getArticleFolder(url: String) = url
        .substringAfter("/dossier/")
        .toString()
        .removeSuffix("/")

    private fun getAuthorSlug(url: String) = url
        .substringAfter("/auteur/")
        .removeSuffix("/")

    // Strips the 29-character site host prefix (the host ArticleRemoteDataSource checks for) and any trailing query
    fun getWebSiteUrl(url: String) =
        url
            .removeRange(0, 29)
            .toString()
            .replaceAfter("/?", "")
            .removeSuffix("?")

    fun isLiberationUrl(url: String): Boolean =
        url.startsWith("https://www.news-site.example")

    /**
     * Joins the path segments with dashes, so /culture/musique/ gives culture-musique. The regex
     * only decides whether a result is returned, so a bare site root gives null.
     */
    fun getRubric(rawUrl: String): String? = try {
        val url = URL(rawUrl)
        if (url.host in ALLOWED_HOST) {
            val urlParsed = "[a-z.:/]*news-site.example[/][a-z-/]+[/]*".toRegex().find(rawUrl)
            urlParsed?.groupValues?.firstOrNull()?.let {
                url.path.split("/").filter { !it.isBlank() }.joinToString("-")
            }
        } else null
    } catch (e: MalformedURLException) { null }

    fun isNewsPaperUrl(url: String): Boolean = url.contains("journal.liberation.fr")

    private fun isGiftUrl(url: String): Boolean = url.contains("datawallToken")

    private fun isTagUrl(url: String): Boolean = url.contains("/tags/")

    private fun isFolderUrl(url: String): Boolean = url.contains("/dossier/")

    private fun isAuthorUrl(url: String): Boolean = url.contains("/auteur/")

    /**
     * Returns false only for unmatched URLs that come from a web view, which leaves the web view
     * to load them; every other path returns true.
     */
    fun handleAppLink(
        activity: Activity, deepLinkHelper: DeepLinkHelperInterface, url: String, calledFromWebView: Boolean = false
    ): Boolean {
        // The elvis chain runs only when there is no article id or the URL has a gift token,
        // because launchArticleActivity returns Unit, not null.
        getArticleId(url)?.takeIf {
            it.isNotBlank() && !isGiftUrl(url)
        }?.let {
            deepLinkHelper.launchArticleActivity(activity, url)
        } ?: if (isGiftUrl(url)) {
            deepLinkHelper.launchArticleActivityWithToken(activity, url, getArticleToken(url))
        } else if (isNewsPaperUrl(url)) {
            deepLinkHelper.launchNewspaper(activity)
        } else if (isTagUrl(url)) {
            getArticleTag(url).let {
                // Tags use the slug as both text and slug with no description; folders below also
                // reuse it as the description.
                deepLinkHelper.launchTagActivity(activity, it, it, "")
            }
        } else if (isFolderUrl(url)) {
            getArticleFolder(url).let {
                deepLinkHelper.launchTagActivity(activity, it, it, it)
            }
        } else if (isAuthorUrl(url)) {
            deepLinkHelper.launchAuthorActivity(activity, getAuthorSlug(url))
        } else {
            // fil-info goes to launchLive before any rubric lookup.
            getRubric(url).let { rubricSlug ->
                if (rubricSlug == "fil-info") {
                    deepLinkHelper.launchLive(activity)
                } else {
                    deepLinkHelper.getRubric(rubricSlug)?.let {
                        deepLinkHelper.launchRubric(activity, it.slug)
                    } ?: if (url.endsWith("news-site.example") || url.endsWith("news-site.example/")) {
                        return true
                    } else {
                        if (calledFromWebView) {
                            return false
                        }
                        deepLinkHelper.launchArticleWebViewActivity(activity, url)
                    }
                }
            }
        }
        return true
    }
}
