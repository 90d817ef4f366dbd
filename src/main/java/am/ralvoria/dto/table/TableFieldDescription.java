package am.ralvoria.dto.table;

import lombok.Data;

/**
 * Name, type and description of one field of a table.
 */
@Data
public class TableFieldDescription {
    private String name;
    private String type;
    private String description;
}
