/*
 * Carries the S3 key assigned to each uploaded file; validation rejects a null list.
 */
package net.ralvoria.model.hub;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
public class AnnotationUploadResponse {

    @NotNull
    private List<S3FileUploadKey> fileKeys;

}
