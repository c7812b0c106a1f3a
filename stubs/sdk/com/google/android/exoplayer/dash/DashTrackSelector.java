// Stand-in for the ExoPlayer 1 interface com.google.android.exoplayer.dash.DashTrackSelector (the
// Brightcove player's DASH track selection; ExoPlayer 1 is not served by Maven Central, only
// exoplayer2 is).
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;

import java.io.IOException;

public interface DashTrackSelector {
    /** Receives the tracks a selector picks. */
    interface Output {
        void adaptiveTrack(MediaPresentationDescription manifest, int periodIndex, int adaptationSetIndex, int[] representationIndices);
    }

    void selectTracks(MediaPresentationDescription manifest, int periodIndex, Output output) throws IOException;
}
