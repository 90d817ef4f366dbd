/*
 * Sample sex values; through @JsonValue, Jackson writes each one as its lowercase value string
 * rather than the constant name.
 */
package net.ralvoria.remote.sample;

import com.fasterxml.jackson.annotation.JsonValue;

public enum SampleSexType {
    MALE("male"),
    FEMALE("female"),
    INTERSEX("intersex"),
    UNKNOWN("unknown");

    private final String value;

    SampleSexType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
