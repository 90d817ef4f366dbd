/*
 * Tells the client how to upload: the upload id, object key, presigned URLs, content type, chunk
 * size, part count and parallelism.
 */
package am.ralvoria.dto.upload;

import java.util.List;

import lombok.Data;

@Data
public class InitiateUploadResponse {
    private String uploadId;
    private List<String> presignedUrls;
    private String key;
    private long chunkSize;
    private int totalParts;
    private int parallelism;
    private String contentType;
    private boolean multipart;
}
