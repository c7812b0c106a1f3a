// Stand-in for the ExoPlayer 1 helper com.google.android.exoplayer.util.Util (not served by Maven
// Central).
package com.google.android.exoplayer.util;

public final class Util {
    private Util() {
    }

    /** {0, 1, ..., length - 1}. */
    public static int[] firstIntegersArray(int length) {
        int[] integers = new int[length];
        for (int i = 0; i < length; i++) {
            integers[i] = i;
        }
        return integers;
    }
}
