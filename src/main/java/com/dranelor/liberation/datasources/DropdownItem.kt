/*
 * Holds one dropdown entry; only imageUrl may be null, and date stays text.
 */
package com.dranelor.liberation.datasources

data class DropdownItem(val id: String,
                        val url: String,
                        val title: String,
                        val imageUrl: String?,
                        val date: String,
                        val isPremium: Boolean)
