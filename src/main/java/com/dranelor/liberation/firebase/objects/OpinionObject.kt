package com.dranelor.liberation.firebase.objects

/**
 * Plain holder for an opinion item's title, url and footer text.
 */
data class OpinionObject(val title: String, val url: String, val footer: String)
