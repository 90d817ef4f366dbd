/*
 * Lombok @Data holder for one sample's name, project and public id, with optional sequencing id,
 * experiment type and labels.
 */
package net.ralvoria.remote.sample;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Data;

@Data
public class SampleSummary {
    private String name;
    private String project;
    private String publicId;
    private @Nullable String sequencingId;
    private @Nullable String experimentType;
    private @Nullable List<String> labels;
}
