/*
 * Lombok data bean that pairs one uploaded part's number with its ETag.
 */
package am.ralvoria.dto.upload;

import lombok.Data;

@Data
public class UploadPartDetail {
    private int partNumber;
    private String etag;
}
