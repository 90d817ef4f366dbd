/*
 * Wraps a list of table field descriptions in one bean, so that bean validation can reject a
 * payload whose list is null.
 */
package am.ralvoria.dto.table;

import jakarta.validation.constraints.NotNull;

import java.util.List;

public class TableFieldsDescriptionCarrier {
  @NotNull private List<TableFieldDescription> fields;

  public List<TableFieldDescription> getFields() {
    return fields;
  }

  public void setFields(List<TableFieldDescription> fields) {
    this.fields = fields;
  }
}
