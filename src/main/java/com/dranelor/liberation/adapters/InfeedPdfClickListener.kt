/*
 * Callback contract for a click on an infeed PDF, carrying no data.
 */
package com.dranelor.liberation.adapters

interface InfeedPdfClickListener {
    fun onInfeedPdfClick()
}
