// Stand-in for the ExoPlayer 1 class com.google.android.exoplayer.dash.mpd.Representation (not
// served by Maven Central): one encoding in an adaptation set.
package com.google.android.exoplayer.dash.mpd;

public class Representation {
}
