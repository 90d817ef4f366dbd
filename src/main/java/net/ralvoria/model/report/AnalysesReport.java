package net.ralvoria.model.report;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One QC report as read from a {@code *.report.json} file.
 */
@Data
@Accessors(chain = true)
public class AnalysesReport {
  private String reportTypeId;
  private String title;
  /**
   * One entry per rule result in the report.
   */
  private List<ReportRuleResult> rules;
}
