/*
 * Declares whether Melsadex is on, which non-null premium rule applies to it, and two paragraph
 * counts before it, one of them for CheckNews.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.DisplayForStatus

/**
 * Represents the interface for Melsadex configuration.
 */
interface MelsadexConfigInterface {
    val isMelsadexActivated: Boolean
    val premiumRule: DisplayForStatus
    fun fetchNumberOfParagraphBeforeMelsadex(): Int
    fun fetchNumberOfParagraphBeforeMelsadexForCheckNews(): Int
}
