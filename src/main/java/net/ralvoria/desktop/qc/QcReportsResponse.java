/*
 * Pairs the parsed QC reports with warnings for the files that were skipped.
 */
package net.ralvoria.desktop.qc;

import java.util.List;

import net.ralvoria.model.report.AnalysesReport;

public record QcReportsResponse(
        List<AnalysesReport> reports,
        List<String> warnings
) {
}
