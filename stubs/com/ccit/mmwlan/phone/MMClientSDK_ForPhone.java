/*
 * Stand-in for the carrier's phone-certificate component (MMClientSDK_ForPhone), outside code
 * that can't be had. It holds no certificate, so checkSecCert finds none, and it cannot reach the
 * carrier's signing service, so every sign request is refused.
 */
package com.ccit.mmwlan.phone;

import org.apache.http.HttpHost;

public class MMClientSDK_ForPhone {
    private static final int FAILED = 1;

    /** @return 0 when the phone holds a security certificate */
    public static int checkSecCert() {
        return FAILED;
    }

    /** Asks the carrier to sign this phone's id for appId, through proxy when not null. */
    public static SignResult SIDSign(String appId, HttpHost proxy) {
        return new SignResult(FAILED);
    }

    public static class SignResult {
        private final int result;

        SignResult(int result) {
            this.result = result;
        }

        /** @return 0 when the request was signed */
        public int getResult() {
            return result;
        }
    }
}
