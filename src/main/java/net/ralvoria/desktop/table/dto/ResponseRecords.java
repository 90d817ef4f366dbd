/*
 * Result page: field descriptions, rows as name-to-value maps, and nullable paging and total
 * counts.
 */
package net.ralvoria.desktop.table.dto;

import java.util.List;
import java.util.Map;

public record ResponseRecords(
    List<ResponseRecordField> fields,
    List<Map<String, Object>> records,
    Integer pageSize,
    Integer offset,
    Integer totalSize) {}
