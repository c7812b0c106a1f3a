/*
 * Two values, TITLE and BODY, passed with an image tap to tell where it happened.
 */
package com.dranelor.liberation.adapters.viewholders.article

enum class ImageScreen {
    TITLE,
    BODY
}
