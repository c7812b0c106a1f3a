/*
 * Pairs a default-font-selected flag with a font size.
 */
package com.dranelor.liberation.common.models

data class AppFontConf(
  val isDefaultSelected: Boolean,
  val fontSize: FontSize
)
