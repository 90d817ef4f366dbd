package net.ralvoria.service;

import lombok.Data;

import net.ralvoria.vcftable.ColumnType;

/**
 * An INFO field declared in a VCF header, with the column type its header type maps to.
 */
@Data
public class VcfColumn {
  private String name;
  private ColumnType columnType;
}
