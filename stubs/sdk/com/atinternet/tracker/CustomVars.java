// Stand-in for the AT Internet SDK class com.atinternet.tracker.CustomVars (not served by Maven
// Central): the numbered custom variables of a screen view.
package com.atinternet.tracker;

import java.util.Map;

public class CustomVars {
    private final Map<String, String> parameters;

    CustomVars(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public CustomVar add(int varId, String value, CustomVar.CustomVarType type) {
        CustomVar customVar = new CustomVar(varId, value, type);
        parameters.put(customVar.getKey(), value);
        return customVar;
    }
}
