/*
 * Holds three independent, mutable strings with plain getters and setters. Nothing here parses
 * JSON or sets defaults, so each string stays null until its setter runs.
 */
package com.dradedex.app.model;

public class TextTriple {
    private String first;
    private String second;
    private String third;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
