// Stand-in for the Batch SDK type com.batch.android.action.ActionType (not served by Maven
// Central), named by InAppView.ActionListener.onAction. No caller reads a value of it.
package com.batch.android.action

enum class ActionType
