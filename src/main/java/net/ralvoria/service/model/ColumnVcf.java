package net.ralvoria.service.model;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import net.ralvoria.vcftable.ColumnType;

/**
 * A column of the annotation output. A column has a scalar type, an element type (a list of
 * values) or subcolumns (a list of structs). Columns are written as INFO fields unless infoField
 * is set to false, as it is for the flat table columns (chr, pos, ref, alt, ...).
 */
@Data
@Accessors(chain = true)
public class ColumnVcf {
  private String name;
  private ColumnType type;
  private ColumnType elementType;
  private String description;
  /**
   * Defaults to true, so a column built without setting it is written as an INFO field.
   */
  private boolean infoField = true;
  private List<ColumnVcf> subcolumns;
}
