package am.ralvoria.dto.upload;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Completes an upload started with InitiateUploadRequest: the key and upload id it returned, and
 * the ETag of each uploaded part.
 */
@Data
public class CompleteUploadRequest {
    private String key;
    private String uploadId;
    private List<UploadPartDetail> parts;
    private UploadType uploadType;
    /**
     * Values are untyped Objects, so every reader must cast them to the type it expects.
     */
    private Map<String, Object> metadata;
}
