// Stand-in for the Outbrain SDK class com.outbrain.OBSDK.OutbrainService (not served by Maven
// Central): remembers whether Outbrain.register succeeded.
package com.outbrain.OBSDK;

public final class OutbrainService {
    private static final OutbrainService INSTANCE = new OutbrainService();

    private volatile boolean initialized;

    private OutbrainService() {
    }

    public static OutbrainService getInstance() {
        return INSTANCE;
    }

    public boolean wasInitialized() {
        return initialized;
    }

    void setInitialized() {
        initialized = true;
    }
}
