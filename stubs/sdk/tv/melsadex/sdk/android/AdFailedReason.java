// Stand-in for tv.melsadex.sdk.android.AdFailedReason of the "melsadex" ad SDK (missing from the
// tree, served by no registry): why an ad did not load.
package tv.melsadex.sdk.android;

public class AdFailedReason {
    private final String message;

    public AdFailedReason(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
