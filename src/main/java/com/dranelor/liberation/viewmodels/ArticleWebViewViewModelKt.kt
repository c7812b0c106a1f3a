/*
 * Constants the article web view model uses for the fallback url, query key, auth header, user
 * agent and mail detection.
 */
package com.dranelor.liberation.viewmodels

const val BASE_URL: String = "https://www.liberation.fr/"

const val UUID_PARAM: String = "uniqueIdentifier"

const val WEB_VIEW_AUTHORIZATION = "Authorization"

const val WEB_VIEW_BEARER = "Bearer "

const val WEB_VIEW_USER_AGENT_STRING = " LiberationWebview/"

const val WEB_VIEW_MAIL_KEY = "mailto:"
