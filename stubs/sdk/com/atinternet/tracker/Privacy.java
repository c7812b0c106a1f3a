// Stand-in for the AT Internet SDK class com.atinternet.tracker.Privacy (not served by Maven
// Central): the visitor mode the trackers record their hits under.
package com.atinternet.tracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Privacy {
    public enum VisitorMode {
        OptIn,
        Exempt
    }

    private static VisitorMode visitorMode = VisitorMode.OptIn;
    private static final Map<String, Set<String>> includeBuffers = new HashMap<>();

    private Privacy() {
    }

    public static synchronized void setVisitorMode(VisitorMode mode) {
        visitorMode = mode;
    }

    static synchronized VisitorMode getVisitorMode() {
        return visitorMode;
    }

    /** Parameter keys that hits may still carry in the given visitor mode. */
    public static synchronized void extendIncludeBufferForVisitorMode(String visitorMode, String... keys) {
        Set<String> keep = includeBuffers.get(visitorMode);
        if (keep == null) {
            keep = new LinkedHashSet<>();
            includeBuffers.put(visitorMode, keep);
        }
        keep.addAll(Arrays.asList(keys));
    }
}
