// Stands in for the digest library's directive (com.melrodex.digest.client.Directive): one name=value pair.
package com.melrodex.digest.client;

class Directive {

    private final String name;
    private final String value;

    Directive(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
