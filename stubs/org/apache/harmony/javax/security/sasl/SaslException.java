// Stands in for the digest SASL library's checked error (org.apache.harmony.javax.security.sasl.SaslException), thrown on a bad or
// incomplete digest challenge/response.
package org.apache.harmony.javax.security.sasl;

public class SaslException extends Exception {
    public SaslException(String message) {
        super(message);
    }
}
