package net.ralvoria.remote.sample;

import jakarta.annotation.Nullable;

import lombok.Data;

/**
 * One file of a sample as the server lists it. runId is null for files not tied to a run.
 */
@Data
public class FileInformation {
    private String name;
    /**
     * A primitive, so it is 0 rather than null when no value is set.
     */
    private long length;
    @Nullable
    private String runId;
}
