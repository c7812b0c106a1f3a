// Stand-in for the Sourcepoint GDPR consent SDK class
// com.sourcepoint.gdpr_cmplibrary.ConsentLibException (not served by Maven Central).
package com.sourcepoint.gdpr_cmplibrary;

public class ConsentLibException extends Exception {
    public ConsentLibException(String message) {
        super(message);
    }

    public String getConsentLibErrorMessage() {
        return getMessage();
    }
}
