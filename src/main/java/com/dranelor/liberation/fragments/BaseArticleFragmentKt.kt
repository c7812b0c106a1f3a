/*
 * Bundle key for the article tag info, used in both the arguments and the saved state.
 */
package com.dranelor.liberation.fragments

const val ARG_ARTICLE_TAG_INFO = "article_tag_infos"
