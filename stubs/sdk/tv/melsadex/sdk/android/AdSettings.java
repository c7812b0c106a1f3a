// Stand-in for tv.melsadex.sdk.android.AdSettings of the "melsadex" ad SDK (missing from the tree,
// served by no registry): the page an ad is asked for, and the validation (test) mode.
package tv.melsadex.sdk.android;

public class AdSettings {
    private final String pageUrl;
    private final boolean validationMode;

    private AdSettings(Builder builder) {
        this.pageUrl = builder.pageUrl;
        this.validationMode = builder.validationMode;
    }

    @Override
    public String toString() {
        return "page " + pageUrl + (validationMode ? " (validation mode)" : "");
    }

    public static class Builder {
        private String pageUrl;
        private boolean validationMode;

        public Builder pageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public Builder enableValidationMode() {
            this.validationMode = true;
            return this;
        }

        public AdSettings build() {
            return new AdSettings(this);
        }
    }
}
