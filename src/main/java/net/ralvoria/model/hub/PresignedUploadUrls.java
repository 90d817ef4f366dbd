/*
 * Upload target for one file, with an optional single url and optional multipart urls and id;
 * validation requires only the file.
 */
package net.ralvoria.model.hub;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
public class PresignedUploadUrls {
    @NotNull
    private String file;

    @Nullable
    private String url;

    @Nullable
    private List<String> multipartUrls;

    @Nullable
    private String multipartId;

}
