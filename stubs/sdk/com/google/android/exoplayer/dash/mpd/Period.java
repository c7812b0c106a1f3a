// Stand-in for the ExoPlayer 1 class com.google.android.exoplayer.dash.mpd.Period (not served by
// Maven Central): one period of a DASH manifest.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class Period {
    public final List<AdaptationSet> adaptationSets;

    public Period(List<AdaptationSet> adaptationSets) {
        this.adaptationSets = adaptationSets;
    }
}
