// Stand-in for the AT Internet SDK class com.atinternet.tracker.CustomVar (not served by Maven
// Central): one numbered custom variable.
package com.atinternet.tracker;

public class CustomVar {
    public enum CustomVarType {
        App
    }

    private final int varId;
    private final String value;
    private final CustomVarType type;

    CustomVar(int varId, String value, CustomVarType type) {
        this.varId = varId;
        this.value = value;
        this.type = type;
    }

    /** e.g. "x5" for variable 5 of type App. */
    String getKey() {
        return "x" + varId;
    }
}
