/*
 * Wraps another DASH track selector and adds audio adaptive tracks ahead of its own. When any
 * audio adaptation set in the chosen period has more than one representation, every audio set in
 * that period is reported to the output as an adaptive track over all its representations. The
 * call is then passed to the wrapped selector in every case.
 */
package com.brightcove.player.render;

import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;

public class DashAudioTrackSelector implements DashTrackSelector {

    /**
     * Wrapped selector, called after any audio tracks are added; it is stored without a null
     * check.
     */
    private DashTrackSelector dashTrackSelector;

    public DashAudioTrackSelector(DashTrackSelector dashTrackSelector) {
        this.dashTrackSelector = dashTrackSelector;
    }

    @Override
    public void selectTracks(MediaPresentationDescription periodHolder, int periodIndex, Output output) throws IOException {

        Period period = periodHolder.getPeriod(periodIndex);

        boolean hasContentAudioTracks = false;

        // Audio sets with a single representation don't count, so audio sets with 1 and 3
        // representations give true, but two single-representation sets give false.
        for (AdaptationSet adaptationSet : period.adaptationSets) {

            if (!isTypeAudio(adaptationSet)) {

                continue;
            }

            if (adaptationSet.representations.size() > 1) {

                hasContentAudioTracks = true;

                break;
            }
        }

        if (hasContentAudioTracks) {

            // Indexed loop, because the output needs the set's position within the period.
            for (int index = 0; index < period.adaptationSets.size(); index++) {

                AdaptationSet adaptationSet = period.adaptationSets.get(index);

                if (isTypeAudio(adaptationSet)) {

                    // For 3 representations this yields {0, 1, 2}, covering all of them.
                    int[] representationIds = Util.firstIntegersArray(adaptationSet.representations.size());

                    output.adaptiveTrack(periodHolder, periodIndex, index, representationIds);
                }
            }
        }

        // Runs whether or not audio tracks were added, so the wrapped selector's tracks always
        // come after them.
        dashTrackSelector.selectTracks(periodHolder, periodIndex, output);
    }

    private boolean isTypeAudio(AdaptationSet adaptationSet) {
        return adaptationSet.type == AdaptationSet.TYPE_AUDIO;
    }
}
