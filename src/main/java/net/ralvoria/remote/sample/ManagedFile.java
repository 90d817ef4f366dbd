/*
 * Managed-file entry returned by listManagedFiles and uploadManagedFile; Lombok @Data supplies
 * accessors, and organizationId and displayName may be null.
 */
package net.ralvoria.remote.sample;

import jakarta.annotation.Nullable;

import java.time.Instant;

import lombok.Data;

@Data
public class ManagedFile {
    private String id;
    @Nullable
    private Integer organizationId;
    private ManagedFileType fileType;
    private String originalFilename;
    @Nullable
    private String displayName;
    private long sizeBytes;
    private Instant uploadedAt;
}
