package com.dranelor.liberation.models.editions

/**
 * The header row put above the downloaded editions; it carries no data.
 */
class EditionsHeader : EditionBlock(0)
