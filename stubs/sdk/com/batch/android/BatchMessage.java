// Stand-in for the Batch SDK class com.batch.android.BatchMessage (not served by Maven Central): a
// held in-app message, as returned by Batch.Messaging.popPendingMessage.
package com.batch.android;

public class BatchMessage {
    private final String identifier;

    public BatchMessage(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
