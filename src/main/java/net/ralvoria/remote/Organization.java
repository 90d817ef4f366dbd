/*
 * Lombok data holder filled by Jackson; shortName reads the JSON key name, and publicId may be
 * null.
 */
package net.ralvoria.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import lombok.Data;

@Data
public class Organization {
    @JsonProperty("name")
    private String shortName;
    private Integer id;
    @Nullable
    private String publicId;
}
