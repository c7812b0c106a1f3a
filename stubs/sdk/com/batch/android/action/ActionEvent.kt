// Stand-in for the Batch SDK class com.batch.android.action.ActionEvent (not served by Maven
// Central): what an in-app message component reports when tapped.
package com.batch.android.action

import org.json.JSONObject

class ActionEvent(val label: String?, val action: String?, val args: JSONObject?)
