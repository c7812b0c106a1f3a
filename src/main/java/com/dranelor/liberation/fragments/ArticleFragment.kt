package com.dranelor.liberation.fragments

/**
 * Bundle key for the article id; writers and readers must share it.
 */
const val ARG_ARTICLE_ID = "article_id"
