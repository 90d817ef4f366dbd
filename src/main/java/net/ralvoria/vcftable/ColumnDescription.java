/*
 * Holds one column's settings (source name, type, merge rule, rename and description) as a
 * chainable Lombok bean. Equality and hash use only the name, so two descriptions with the same
 * name count as duplicates in sets and maps.
 */
package net.ralvoria.vcftable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(of = "name")
@NoArgsConstructor
public class ColumnDescription {
    private String name;
    private ColumnType type;
    private MergeTypes merge;
    private String removePrefix;
    private String renameTo;
    private SpecialColumn special;
    private String description;
    private boolean multipleValues;

    /**
     * Name of the column to use in the output
     */
    public String getTargetName() {
        // A null, empty or whitespace-only renameTo falls back to name, so renameTo " " with name
        // "AF" yields "AF".
        if (StringUtils.isNotBlank(renameTo)) {
            return renameTo;
        }
        return name;
    }
}
