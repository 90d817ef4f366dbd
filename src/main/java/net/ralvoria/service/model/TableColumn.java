/*
 * Describes one table column by name, type and description, and predefines shared columns:
 * positional key columns named from PrimaryColumn values, and VCF-derived columns with literal
 * names. Lombok generates getters, setters that return this for chaining, and equals and hashCode
 * over all three fields. toString yields only the name, so a column prints as its name when joined
 * or logged, while toStringWithType adds the type.
 */
package net.ralvoria.service.model;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import net.ralvoria.model.hub.PrimaryColumn;
import net.ralvoria.vcftable.ColumnType;

/**
 * Object representing a column
 */
@Data
@Accessors(chain = true)
@NoArgsConstructor
public class TableColumn {

  /**
   * SEQ and CHR carry the same description but are different columns, since SEQ takes its name
   * from PrimaryColumn.SEQ and CHR is fixed to "chr".
   */
  public static final TableColumn SEQ = new TableColumn(PrimaryColumn.SEQ.getValue(),
      ColumnType.STRING,
      "Chromosome symbol, without 'chr' prefix. M for Mitochondrial DNA.");
  /**
   * POS0 is zero-based while POS1 below is one-based, so the two are separate columns rather than
   * aliases.
   */
  public static final TableColumn POS0 = new TableColumn(PrimaryColumn.POS.getValue(), ColumnType.INTEGER,
      "Zero based position on the chromosome.");
  public static final TableColumn DEL = new TableColumn(PrimaryColumn.DEL.getValue(), ColumnType.SHORT,
      "Number of deleted bases.");
  public static final TableColumn INS = new TableColumn(PrimaryColumn.INS.getValue(), ColumnType.STRING,
      "Inserted sequence. Upper cased. ");
  /**
   * START0 and END0 describe a half-open range, with an inclusive start and an exclusive end;
   * TablePrimaryKey.SeqStartEnd combines them with SEQ.
   */
  public static final TableColumn START0 = new TableColumn(PrimaryColumn.START.getValue(),
      ColumnType.INTEGER, "Zero based start position. Inclusive.");
  public static final TableColumn END0 = new TableColumn(PrimaryColumn.END.getValue(),
      ColumnType.INTEGER, "Zero based end position. Exclusive.");
  public static final TableColumn HGNC_ID = new TableColumn(PrimaryColumn.HGNC_ID.getValue(),
      ColumnType.STRING, "HGNC gene identifier.");
  public static final TableColumn TRANSCRIPT_ID =
      new TableColumn(PrimaryColumn.TRANSCRIPT_ID.getValue(), ColumnType.STRING,
          "Ensembl or RefSeq transcript identifier, including version.");
  public static final TableColumn AAPOS = new TableColumn(PrimaryColumn.AAPOS.getValue(),
      ColumnType.INTEGER, "Amino acid position.");
  public static final TableColumn AASTART = new TableColumn(PrimaryColumn.AASTART.getValue(),
      ColumnType.INTEGER, "Amino acid start position.");
  public static final TableColumn AAEND = new TableColumn(PrimaryColumn.AAEND.getValue(),
      ColumnType.INTEGER, "Amino acid end position.");
  public static final TableColumn AAREF = new TableColumn(PrimaryColumn.AAREF.getValue(),
      ColumnType.STRING, "Reference amino acid sequence.");
  public static final TableColumn AAALT = new TableColumn(PrimaryColumn.AAALT.getValue(),
      ColumnType.STRING, "Alternative amino acid sequence.");

  /**
   * From here on the names are literal strings rather than PrimaryColumn values.
   */
  public static final TableColumn ROW_NUMBER = new TableColumn("_row_id", ColumnType.INTEGER, "");
  public static final TableColumn CHR = new TableColumn("chr", ColumnType.STRING,
      "Chromosome symbol, without 'chr' prefix. M for Mitochondrial DNA.");
  public static final TableColumn POS1 =
      new TableColumn("pos", ColumnType.INTEGER, "One based position on the chromosome.");
  public static final TableColumn REF =
      new TableColumn("ref", ColumnType.STRING, "Reference sequence. Upper cased.");
  public static final TableColumn ALT =
      new TableColumn("alt", ColumnType.STRING, "Alternative sequence. Upper cased.");
  public static final TableColumn SVTYPE = new TableColumn(PrimaryColumn.SVTYPE.getValue(), ColumnType.STRING, "Structural variant type, e.g., DEL, DUP, INS, INV, TRA."); 
  public static final TableColumn QUAL = new TableColumn("qual", ColumnType.DOUBLE, "Phred-scaled quality (QUAL)."); 
  public static final TableColumn FILTER = new TableColumn("filter", ColumnType.STRING, "Filter status (FILTER).");
  public static final TableColumn RECORD_ID = new TableColumn("id", ColumnType.STRING, "Variant identifier (ID).");
  public static final TableColumn ZYGOSITY =
      new TableColumn("zygosity", ColumnType.STRING, "Zygosity derived from GT: hom / het / ref / not-recognized.");
  public static final TableColumn ALT_DEPTH = new TableColumn("alt_depth", ColumnType.INTEGER, "Allelic depth of the alt allele (AD).");
  public static final TableColumn REF_DEPTH = new TableColumn("ref_depth", ColumnType.INTEGER, "Allelic depth of the ref allele (AD).");
  public static final TableColumn DEPTH = new TableColumn("depth", ColumnType.INTEGER, "Read depth (DP).");
  /**
   * VAF and QUAL are the only DOUBLE columns here.
   */
  public static final TableColumn VAF = new TableColumn("VAF", ColumnType.DOUBLE, "Variant allele fraction derived from AD.");

  /**
   * These three fields are what the generated equals and hashCode compare, so two columns with the
   * same name but different descriptions are not equal.
   */
  private String name;
  private ColumnType type;
  private String description;

  /**
   * Every constant is built through this constructor; the no-argument constructor leaves all
   * fields null until they are set through the chained setters.
   */
  public TableColumn(String name, ColumnType columnType, String description) {
    this.name = name;
    this.type = columnType;
    this.description = description;
  }

  @Override
  public String toString(){
    return getName();
  }

  public String toStringWithType() {
    // For POS1 this yields "pos:" followed by the type's toString; it throws NullPointerException
    // when type is null.
    return getName() + ":" + getType().toString();
  }
}
