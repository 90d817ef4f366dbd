/*
 * Lists result folders and files; both start as empty immutable lists rather than null.
 */
package am.ralvoria.dto.orchestrator;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class JobResultFilesDto {
    private List<String> folders = List.of();
    private List<JobResultFileDto> files = List.of();
}
