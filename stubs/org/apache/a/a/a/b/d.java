// Stands in for the digest SASL library's checked error (obfuscated org.apache.a.a.a.b.d), thrown on a bad or
// incomplete digest challenge/response.
package org.apache.a.a.a.b;

public class d extends Exception {
    public d(String message) {
        super(message);
    }
}
