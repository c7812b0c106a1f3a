/*
 * Turns a billing result into signals on the shared activity view model: a failure publishes its
 * message as the billing error, and a success for a user who is not connected requests the login
 * screen, flagged as coming after a subscription.
 */
package com.dranelor.liberation.fragments

import com.dranelor.liberation.models.viewmodel.LoginParams
import com.dranelor.liberation.viewmodels.AccountFlowFrom
import com.dranelor.liberation.viewmodels.BillResponse

class BillResponseHandler(private val fragment: ArticleFragment) : (BillResponse) -> Unit {
    override fun invoke(billResponse: BillResponse) {
        if (billResponse is BillResponse.BillFailed) {
            fragment.articleActivityViewModel.articleBillingError.value = billResponse.message
        } else if (billResponse is BillResponse.BillSucceed) {
            // A connected user needs no follow-up, so nothing is posted in that case.
            if (!billResponse.isConnected) {
                fragment.articleActivityViewModel.redirectUserToLoginScreen.postValue(
                    LoginParams(true, AccountFlowFrom.AFTER_SUBSCRIPTION)
                )
            }
        }
    }
}
