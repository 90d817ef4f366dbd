/*
 * Jackson-bound wrapper holding a list of column template assignment entries, with Lombok
 * generating chained accessors and any top-level "$schema" key skipped on read.
 */
package net.ralvoria.vbrowser.table.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@JsonIgnoreProperties("$schema")
@Data
@Accessors(chain = true)
public class ColumnTemplateAssignments {
    private List<ColumnTemplateAssignmentEntry> assignments;
}
