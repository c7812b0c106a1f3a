/*
 * Callback ArticleActivity implements to react when display settings close.
 */
package com.dranelor.liberation.activities

interface ArticleActivityInterface {
    fun onDismissDisplayParamsFragment()
}
