package com.dranelor.liberation.fragments

private const val OFFSCREEN_PAGE_LIMIT = 2
private const val PAGE_COUNT_ANIMATION_LIMIT = 2
