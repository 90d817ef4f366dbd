/*
 * Names fixed key column sets, each built from shared TableColumn constants, exposed through
 * getPrimaryColumns.
 */
package net.ralvoria.service.model;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;

@Getter
public enum TablePrimaryKey {
  SeqPosDelIns(TableColumn.SEQ, TableColumn.POS0, TableColumn.DEL, TableColumn.INS),
  SeqPos(TableColumn.SEQ, TableColumn.POS0),
  SeqStartEnd(TableColumn.SEQ, TableColumn.START0, TableColumn.END0);

  private List<TableColumn> primaryColumns;

  TablePrimaryKey(TableColumn... primaryColumns) {
    // Stream.toList returns an unmodifiable list, so callers cannot alter the key's columns.
    this.primaryColumns = Arrays.asList(primaryColumns).stream().toList();
  }
}
