/*
 * Pairs a file with its s3key; validation requires both to be non-blank.
 */
package net.ralvoria.model.hub;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class S3FileUploadKey {
    @NotBlank
    private String file;

    @NotBlank
    private String s3key;

}
