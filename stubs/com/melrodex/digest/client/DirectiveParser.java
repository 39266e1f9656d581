// Stands in for the digest library's directive parser (com.melrodex.digest.client.DirectiveParser): reads a UTF-8
// digest challenge or response, comma-separated name=value pairs where a value is a token or a quoted string
// (backslash escapes), with white space around the parts; anything else throws
// org.apache.harmony.javax.security.sasl.SaslException.
package com.melrodex.digest.client;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DirectiveParser {

    private final String text;
    private final List<Directive> directives = new ArrayList<Directive>();
    private int pos;

    DirectiveParser(byte[] data) {
        text = new String(data, StandardCharsets.UTF_8);
    }

    void parseDirectives() throws org.apache.harmony.javax.security.sasl.SaslException {
        skipSpace();
        while (pos < text.length()) {
            String name = token();
            if (name.isEmpty()) {
                throw new org.apache.harmony.javax.security.sasl.SaslException("Directive name expected at " + pos + ".");
            }
            skipSpace();
            if (pos >= text.length() || text.charAt(pos) != '=') {
                throw new org.apache.harmony.javax.security.sasl.SaslException("'=' expected after directive " + name + ".");
            }
            pos++;
            skipSpace();
            String value = pos < text.length() && text.charAt(pos) == '"' ? quoted() : token();
            directives.add(new Directive(name, value));
            skipSpace();
            if (pos < text.length()) {
                if (text.charAt(pos) != ',') {
                    throw new org.apache.harmony.javax.security.sasl.SaslException("',' expected after directive " + name + ".");
                }
                pos++;
                skipSpace();
            }
        }
    }

    Iterator getIterator() {
        return directives.iterator();
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private String token() {
        int start = pos;
        while (pos < text.length() && ",=\"".indexOf(text.charAt(pos)) < 0 && !Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private String quoted() throws org.apache.harmony.javax.security.sasl.SaslException {
        StringBuilder sb = new StringBuilder();
        for (pos++; pos < text.length(); pos++) {
            char c = text.charAt(pos);
            if (c == '"') {
                pos++;
                return sb.toString();
            }
            if (c == '\\' && pos + 1 < text.length()) {
                c = text.charAt(++pos);
            }
            sb.append(c);
        }
        throw new org.apache.harmony.javax.security.sasl.SaslException("Unterminated quoted string.");
    }
}
