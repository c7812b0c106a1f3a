/*
 * Offset limits: rubric paging starts at the first, and both sources stop at the second.
 */
package com.dranelor.liberation.paging

const val STARTING_PAGE_INDEX = 0
const val ENDING_PAGE_INDEX = 200
