/*
 * Describes one result file by its name, size, modification time and extension, with chainable
 * Lombok accessors.
 */
package am.ralvoria.dto.orchestrator;

import java.time.Instant;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class JobResultFileDto {
    private String name;
    private long length;
    private Instant modifiedDate;
    private String extension;
}
