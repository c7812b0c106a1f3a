/*
 * A header item with view type HEADER that records whether editions have been downloaded.
 */
package com.dranelor.liberation.models.view

class InfeedHeader(val hasDownloadedEditions: Boolean) : InfeedBlock(HEADER)
