package com.dranelor.liberation.models.view

/**
 * Module-wide mutable counter starting at zero, shared by every reader.
 */
internal var uniqueIdentifierForViewPager = 0
