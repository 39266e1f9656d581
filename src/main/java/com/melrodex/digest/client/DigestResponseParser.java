/*
 * Parses a digest server response into directives and keeps the value of its rspauth directive.
 * Any parse error, or a response without rspauth, is caught in the constructor, so getResponseAuth
 * then returns null.
 */
package com.melrodex.digest.client;

import java.util.Iterator;

class DigestResponseParser {
    private String responseAuth = null;

    DigestResponseParser(byte[] data) {
        DirectiveParser parser = new DirectiveParser(data);
        try {
            parser.parseDirectives();
            parseResponseAuth(parser);
        } catch (org.apache.harmony.javax.security.sasl.SaslException e) {
            // a malformed or incomplete response leaves responseAuth null
        }
    }

    public String getResponseAuth() {
        return this.responseAuth;
    }

    void parseResponseAuth(DirectiveParser parser) throws org.apache.harmony.javax.security.sasl.SaslException {
        Iterator it = parser.getIterator();
        while (it.hasNext()) {
            Directive directive = (Directive) it.next();
            // Scans every directive, so if rspauth appears more than once the last value wins.
            if (directive.getName().equals("rspauth")) {
                this.responseAuth = directive.getValue();
            }
        }
        if (this.responseAuth == null) {
            throw new org.apache.harmony.javax.security.sasl.SaslException("Missing response-auth directive.");
        }
    }
}
