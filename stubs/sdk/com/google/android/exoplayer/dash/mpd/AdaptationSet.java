// Stand-in for the ExoPlayer 1 class com.google.android.exoplayer.dash.mpd.AdaptationSet (not
// served by Maven Central): a set of interchangeable representations of one media type.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class AdaptationSet {
    public static final int TYPE_AUDIO = 1;

    public final int type;
    public final List<Representation> representations;

    public AdaptationSet(int type, List<Representation> representations) {
        this.type = type;
        this.representations = representations;
    }
}
