// Stand-in for the ExoPlayer 1 class com.google.android.exoplayer.dash.mpd.MediaPresentationDescription
// (not served by Maven Central): a DASH manifest, as a list of periods.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class MediaPresentationDescription {
    private final List<Period> periods;

    public MediaPresentationDescription(List<Period> periods) {
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
