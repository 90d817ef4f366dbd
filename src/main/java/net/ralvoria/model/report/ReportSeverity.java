/*
 * Report severity levels, declared in the ordinal order INFO, WARNING, ERROR.
 */
package net.ralvoria.model.report;

public enum ReportSeverity {
  INFO,
  WARNING,
  ERROR,
}
