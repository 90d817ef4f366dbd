/*
 * Request to start an upload, with accessors generated by Lombok; the file name and upload type
 * must not be null.
 */
package am.ralvoria.dto.upload;

import jakarta.validation.constraints.NotNull;

import java.util.Map;

import lombok.Data;

@Data
public class InitiateUploadRequest {
    @NotNull
    private String fileName;
    private long fileSize;
    /**
     * Stays false unless the request sets it.
     */
    private boolean force = false;

    @NotNull
    private UploadType uploadType;
    private Map<String, Object> metadata;
}
