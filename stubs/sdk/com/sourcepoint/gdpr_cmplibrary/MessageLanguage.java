// Stand-in for the Sourcepoint GDPR consent SDK enum com.sourcepoint.gdpr_cmplibrary.MessageLanguage
// (not served by Maven Central): language of the consent message.
package com.sourcepoint.gdpr_cmplibrary;

public enum MessageLanguage {
    FRENCH
}
