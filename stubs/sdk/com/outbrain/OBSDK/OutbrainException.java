// Stand-in for the Outbrain SDK class com.outbrain.OBSDK.OutbrainException (not served by Maven
// Central).
package com.outbrain.OBSDK;

public class OutbrainException extends Exception {
    public OutbrainException(String message) {
        super(message);
    }
}
