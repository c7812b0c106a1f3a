// Stand-in for the Smart AdServer core SDK class
// com.smartadserver.android.coresdk.util.SCSConfiguration (not served by Maven Central): only its
// configuration error.
package com.smartadserver.android.coresdk.util;

public class SCSConfiguration {
    public static class ConfigurationException extends Exception {
        public ConfigurationException(String message) {
            super(message);
        }
    }
}
