// Stand-in for the Batch SDK (push, in-app messaging, user data) class com.batch.android.Config,
// which Maven Central does not serve. Holds the API key given to Batch.setConfig.
package com.batch.android;

public final class Config {
    private final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
