/*
 * Immutable query description: selected columns, a condition map, ordering entries, paging values
 * and a skipCount flag.
 */
package net.ralvoria.desktop.table.dto;

import java.util.List;
import java.util.Map;

public record StructuredQuery(
    List<String> columns,
    Map<String, Object> conditions,
    List<Map<String, Object>> orderByColumns,
    Integer offset,
    Integer pageSize,
    Boolean skipCount) {
  /**
   * Leaves skipCount null rather than false.
   */
  public StructuredQuery(
      List<String> columns,
      Map<String, Object> conditions,
      List<Map<String, Object>> orderByColumns,
      Integer offset,
      Integer pageSize) {
    this(columns, conditions, orderByColumns, offset, pageSize, null);
  }
}
