/*
 * Actions the issue button can perform.
 */
package com.dranelor.liberation.views

interface EvdarixIssueActionButtonInterface {
  fun onAboClicked()
  fun onDownloadClicked()
  fun onReadClicked()
}
