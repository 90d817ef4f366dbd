package net.ralvoria.model.report;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The result of one rule of a QC report.
 */
@Data
@Accessors(chain = true)
public class ReportRuleResult {
  /**
   * The rule's type id, held separately from its name.
   */
  private String ruleTypeId;
  private String name;
}
