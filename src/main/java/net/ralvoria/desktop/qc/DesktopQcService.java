/*
 * Collects QC reports from a sample's files. buildReports keeps the paths whose file name ends in
 * '.report.json' in any letter case and sorts them by file name, ignoring case. readReports then
 * parses each into an AnalysesReport. A file that fails to read, parse or validate does not stop
 * the run; it adds one warning instead, so both lists in the response follow file-name order.
 */
package net.ralvoria.desktop.qc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.ralvoria.desktop.sample.LocalFile;
import net.ralvoria.model.report.AnalysesReport;
import net.ralvoria.model.report.ReportRuleResult;

import org.springframework.stereotype.Service;

import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

@Service
public class DesktopQcService {
    private static final String REPORT_SUFFIX = ".report.json";

    /**
     * Unknown JSON properties are ignored, so reports carrying extra fields still parse.
     */
    private final ObjectMapper objectMapper = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .build();

    public QcReportsResponse buildReports(Collection<LocalFile> files) {
        List<Path> reportFiles = files.stream()
                .map(LocalFile::path)
                .filter(this::isReportJson)
                .sorted(Comparator.comparing((Path p) -> p.getFileName().toString(), String.CASE_INSENSITIVE_ORDER))
                .toList();
        return readReports(reportFiles);
    }

    QcReportsResponse readReports(List<Path> reportFiles) {
        List<AnalysesReport> reports = new ArrayList<>();
        List<String> warnings = new ArrayList<>();
        for (Path path : reportFiles) {
            ParseOutcome outcome = parseReportFile(path);
            if (outcome.report() != null) {
                reports.add(outcome.report());
            } else {
                warnings.add(outcome.warning());
            }
        }
        // Copying gives the response unmodifiable lists.
        return new QcReportsResponse(List.copyOf(reports), List.copyOf(warnings));
    }

    private boolean isReportJson(Path path) {
        return path.getFileName().toString().toLowerCase().endsWith(REPORT_SUFFIX);
    }

    private ParseOutcome parseReportFile(Path path) {
        String fileName = path.getFileName().toString();
        AnalysesReport report;
        try {
            String content = Files.readString(path);
            // Any exception, whether from I/O or JSON, maps to one generic reason, and the cause
            // is not kept.
            report = objectMapper.readValue(content, AnalysesReport.class);
        } catch (Exception e) {
            return ParseOutcome.invalid(fileName, "could not be parsed as a QC report");
        }
        // readValue can return null, for example when the file holds only the JSON literal null.
        if (report == null) {
            return ParseOutcome.invalid(fileName, "was empty");
        }
        String validationError = validate(report);
        if (validationError != null) {
            return ParseOutcome.invalid(fileName, validationError);
        }
        return ParseOutcome.valid(report);
    }

    /**
     * Returns the first problem as text, or null when the report is valid. A null rules list is
     * accepted, but a null rule, or one with a blank ruleTypeId or name, fails the whole report.
     */
    private String validate(AnalysesReport report) {
        if (isBlank(report.getReportTypeId())) {
            return "missing 'reportTypeId'";
        }
        if (isBlank(report.getTitle())) {
            return "missing 'title'";
        }
        if (report.getRules() != null) {
            for (ReportRuleResult rule : report.getRules()) {
                if (rule == null || isBlank(rule.getRuleTypeId()) || isBlank(rule.getName())) {
                    return "a rule is missing 'ruleTypeId' or 'name'";
                }
            }
        }
        return null;
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    /**
     * Exactly one of report or warning is non-null, which readReports relies on to sort outcomes.
     */
    private record ParseOutcome(AnalysesReport report, String warning) {
        static ParseOutcome valid(AnalysesReport report) {
            return new ParseOutcome(report, null);
        }

        static ParseOutcome invalid(String fileName, String reason) {
            // Example: "QC file 'a.report.json' has an invalid format and was not read: was
            // empty."
            return new ParseOutcome(null, "QC file '" + fileName + "' has an invalid format and was not read: " + reason + ".");
        }
    }
}
