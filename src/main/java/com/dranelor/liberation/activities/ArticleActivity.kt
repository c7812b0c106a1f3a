package com.dranelor.liberation.activities

/**
 * File-private value of 1: one page kept on each side when used as an offscreen limit.
 */
private const val OFFSCREEN_PAGE_LIMIT: Int = 1
