package net.ralvoria.model.hub;

import java.util.List;

import lombok.Data;

/**
 * Completes a multipart upload: the storage key, the upload id and the ETags in part order.
 */
@Data
public class S3MultipartUploadResult {

    private String key;

    /**
     * Identifies the multipart upload begun for key.
     */
    private String uploadId;

    private List<String> etags;
}
