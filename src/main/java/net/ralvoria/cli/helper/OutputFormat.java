/*
 * Lists the output format names as constants, with no further behavior.
 */
package net.ralvoria.cli.helper;

public enum OutputFormat {
  JSON,
  CSV,
  TSV,
  VCF,
  PARQUET,
  MDB,
  XLSX,
}
