/*
 * Groups output columns into four lists and offers two merged views: getAllColumns builds a fresh
 * list that includes flat-table columns, while getVcfColumns leaves them out and caches its
 * result.
 */
package net.ralvoria.service.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ColumnsDescriptions {

  private List<ColumnVcf> remoteAcmgColumns = new ArrayList<>();
  private List<ColumnVcf> localAnnotationColumns = new ArrayList<>();
  private List<ColumnVcf> flatTableColumns = new ArrayList<>();
  private List<ColumnVcf> otherColumns = new ArrayList<>();

  /**
   * Transient, so it is skipped by Java serialization.
   */
  private transient List<ColumnVcf> vcfColumns;

  public List<ColumnVcf> getAllColumns() {
    List<ColumnVcf> allColumns = new ArrayList<>();
    // Order is flat table, remote ACMG, local annotation, then other; a new list is built on each
    // call, so callers can change it without touching the fields.
    allColumns.addAll(flatTableColumns);
    allColumns.addAll(remoteAcmgColumns);
    allColumns.addAll(localAnnotationColumns);
    allColumns.addAll(otherColumns);
    return allColumns;
  }

  public List<ColumnVcf> getVcfColumns() {
    // Built once on first call and never rebuilt; later additions to the source lists, or setters
    // that replace them, do not show up here.
    if (vcfColumns == null) {
      List<ColumnVcf> combined = new ArrayList<>(localAnnotationColumns.size() + remoteAcmgColumns.size() + otherColumns.size());
      combined.addAll(localAnnotationColumns);
      combined.addAll(remoteAcmgColumns);
      combined.addAll(otherColumns);
      vcfColumns = combined;
    }
    return vcfColumns;
  }
}
