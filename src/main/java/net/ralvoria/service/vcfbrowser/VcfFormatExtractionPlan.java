package net.ralvoria.service.vcfbrowser;

import htsjdk.variant.vcf.VCFCompoundHeaderLine;
import htsjdk.variant.vcf.VCFFormatHeaderLine;
import htsjdk.variant.vcf.VCFHeader;
import htsjdk.variant.vcf.VCFHeaderLineCount;
import htsjdk.variant.vcf.VCFHeaderLineType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Describes FORMAT fields that should be exposed as dynamic table columns.
 *
 * <p>Core genotype fields are skipped: {@code GT},
 * {@code FT}, {@code GQ}, {@code AD}, {@code PL}, {@code GL}, and {@code DP}. The remaining
 * fields are emitted as scalar or array columns depending on their FORMAT header cardinality.
 *
 * <p>The plan also keeps a {@code field id → Description} map of <em>all</em> FORMAT header
 * metadata (including the core fields above), so the standard GENOTYPE-block columns can carry
 * the description documented in the VCF header.
 */
public record VcfFormatExtractionPlan(List<FormatColumn> formatColumns,
                                      Map<String, String> fieldDescriptions) {

    /**
     * These fields are skipped as dynamic columns because VcfColumnPlanner already builds fixed
     * columns for GT, GQ, AD and DP. Their descriptions are still collected.
     */
    private static final Set<String> CORE_GENOTYPE_FIELDS = Set.of(
            "GT", "FT", "GQ", "AD", "PL", "GL", "DP");

    public VcfFormatExtractionPlan {
        // Null arguments become empty collections and non-null ones are copied unmodifiable.
        // Map.copyOf rejects null keys or values.
        formatColumns = formatColumns == null ? List.of() : List.copyOf(formatColumns);
        fieldDescriptions = fieldDescriptions == null ? Map.of() : Map.copyOf(fieldDescriptions);
    }

    public static VcfFormatExtractionPlan empty() {
        return new VcfFormatExtractionPlan(List.of(), Map.of());
    }

    /**
     * Returns the non-blank FORMAT {@code Description} declared for the given field id (including
     * core genotype fields), or {@code null} when the header declares none.
     */
    public String descriptionFor(String id) {
        return id == null ? null : fieldDescriptions.get(id);
    }

    public static VcfFormatExtractionPlan fromHeader(VCFHeader header) {
        if (header == null) {
            return empty();
        }

        List<FormatColumn> columns = new ArrayList<>();
        Map<String, String> descriptions = new LinkedHashMap<>();
        Set<String> usedBaseNames = new LinkedHashSet<>();
        // Sorting by ID makes the column order, and the _2/_3 collision suffixes, repeatable no
        // matter what order the header lists the lines in.
        header.getFormatHeaderLines().stream()
                .sorted(Comparator.comparing(VCFCompoundHeaderLine::getID))
                .forEach(line -> {
                    String description = line.getDescription();
                    // Only non-blank descriptions are stored, which is what lets descriptionFor
                    // promise non-blank values.
                    if (description != null && !description.isBlank()) {
                        descriptions.put(line.getID(), description);
                    }
                    if (CORE_GENOTYPE_FIELDS.contains(line.getID())) {
                        return;
                    }
                    // Distinct IDs can sanitize to the same name, for example "A.B" and "A-B" both
                    // become fmt_a_b; the second one gets fmt_a_b_2.
                    String baseColumnName = uniqueColumnName(columnNameForFormat(line.getID()), usedBaseNames);
                    // Per-allele (Number=R) fields are flagged for a <name>_ref/_alt column pair rather
                    // than one array column.
                    if (line.getCountType() == VCFHeaderLineCount.R) {
                        String type = scalarType(line);
                        columns.add(new FormatColumn(line.getID(),
                                baseColumnName,
                                line.getID(),
                                type,
                                templateForType(type),
                                description,
                                true));
                        return;
                    }
                    boolean scalar = isScalar(line);
                    String type = scalar ? scalarType(line) : arrayType(line);
                    columns.add(new FormatColumn(line.getID(),
                            baseColumnName,
                            line.getID(),
                            type,
                            templateForType(type),
                            description,
                            false));
                });
        return new VcfFormatExtractionPlan(List.copyOf(columns), Map.copyOf(descriptions));
    }

    private static boolean isScalar(VCFFormatHeaderLine line) {
        VCFHeaderLineCount countType = line.getCountType();
        // Number=A (one value per alternate allele) is treated as a single value, as is a fixed
        // Number=1. Every other cardinality (G, unbounded, or a fixed count other than 1) becomes
        // an array type.
        return countType == VCFHeaderLineCount.A || (countType == VCFHeaderLineCount.INTEGER && line.getCount() == 1);
    }

    private static String scalarType(VCFFormatHeaderLine line) {
        VCFHeaderLineType type = line.getType();
        if (type == VCFHeaderLineType.Integer) {
            return "INTEGER";
        }
        if (type == VCFHeaderLineType.Float) {
            return "FLOAT";
        }
        return "STRING";
    }

    private static String arrayType(VCFFormatHeaderLine line) {
        VCFHeaderLineType type = line.getType();
        if (type == VCFHeaderLineType.Integer) {
            return "INTEGER_ARRAY";
        }
        if (type == VCFHeaderLineType.Float) {
            return "FLOAT_ARRAY";
        }
        return "STRING_ARRAY";
    }

    private static String templateForType(String type) {
        // Array types fall to the STRING template, so only scalar INTEGER and FLOAT keep a numeric
        // template.
        return switch (type) {
            case "INTEGER" -> "INTEGER";
            case "FLOAT" -> "FLOAT";
            default -> "STRING";
        };
    }

    private static String columnNameForFormat(String id) {
        // Runs of non-alphanumeric characters become one underscore, then leading and trailing
        // underscores are trimmed. For example, "..AB-c" becomes "ab_c". An ID with nothing left
        // becomes fmt_field.
        String sanitized = id
                .replaceAll("[^A-Za-z0-9]+", "_")
                .replaceAll("(^_+|_+$)", "")
                .toLowerCase(Locale.ROOT);
        return "fmt_" + (sanitized.isBlank() ? "field" : sanitized);
    }

    private static String uniqueColumnName(String preferredName, Set<String> usedColumnNames) {
        String name = preferredName;
        int suffix = 2;
        // Set.add returns false for a name already taken, so counting starts at _2 and goes up
        // until a free name is found.
        while (!usedColumnNames.add(name)) {
            name = preferredName + "_" + suffix;
            suffix++;
        }
        return name.intern();
    }

    public record FormatColumn(String attributeName,
                               String baseColumnName,
                               String label,
                               String type,
                               String template,
                               String description,
                               boolean refAlt) {
    }
}
