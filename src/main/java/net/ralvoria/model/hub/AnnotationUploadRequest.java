/*
 * Request body for an annotation database upload. Lombok generates the accessors, and Jakarta Bean
 * Validation enforces the limits on name, version, owner, files and text once a validator runs on
 * it.
 */
package net.ralvoria.model.hub;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import net.ralvoria.validator.SafeNameExtended;
import net.ralvoria.validator.SafeOwnerName;
import net.ralvoria.validator.SemanticVersion;

@Data
public class AnnotationUploadRequest {
    public final static int MAX_DESCRIPTION_LENGTH = 100000;
    public final static int MAX_LICENSE_LENGTH = 100000;

    @SafeNameExtended
    @NotBlank
    @Size(max = 64)
    private String name;

    @NotBlank
    @SemanticVersion
    private String version;

    @SafeOwnerName
    @NotBlank
    @Size(max = 31)
    private String owner;

    @NotEmpty
    private List<FileUploadDetail> files;

    @Nullable
    private AnnotationDatabaseDescription annotationDatabaseDescription;

    @Nullable
    private Integer accountId;

    @Nullable
    private Integer organizationId;

    @Nullable
    @Size(max = MAX_DESCRIPTION_LENGTH)
    private String descriptionText = "";

    @Nullable
    @Size(max = MAX_LICENSE_LENGTH)
    private String licenseText;

    private boolean publiclyAvailable = false;

    private boolean force = false;
}
