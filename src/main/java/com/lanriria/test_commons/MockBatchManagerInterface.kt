/*
 * Stub BatchManagerInterface whose four methods take their arguments and do nothing, so tests can
 * supply it wherever a batch manager is required.
 */
package com.lanriria.test_commons

import com.dranelor.liberation.common.BatchManagerInterface

class MockBatchManagerInterface : BatchManagerInterface {
    override fun sendIsSubscribed(isConnected: Boolean, isPremium: Boolean) {
    }

    override fun resetIdentifierAndFirstName() {
    }

    override fun setIdentifierAndFirstName(emailHash: String?, firstName: String?) {
    }

    override fun sendTagForPushOptin(values: HashMap<String, Boolean>) {
    }

}
