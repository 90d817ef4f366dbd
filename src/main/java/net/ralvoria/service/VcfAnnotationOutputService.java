/*
 * Turns per-variant annotation data into VCF output and into table rows. The header methods
 * declare one INFO line per annotation column plus an annotator line. buildAnnotatedVariantContext
 * then fills INFO attributes for each variant, encoding strings and packing lists of maps into
 * comma-separated entries with pipe-separated subfields. For tables, buildTableWriters creates
 * JSON, TSV and XLSX writers from the output paths, and the TSV and XLSX writers share
 * legacy-renamed column descriptions. writeToTableWriters expands each variant into one row per
 * acmg_by_gene_base entry, joins other annotations by transcript, renames the keys and sends the
 * rows to every writer.
 */
package net.ralvoria.service;

import am.ralvoria.dto.vep.VepTranscriptConsequence;

import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.variantcontext.VariantContextBuilder;
import htsjdk.variant.vcf.VCFHeader;
import htsjdk.variant.vcf.VCFHeaderLineCount;
import htsjdk.variant.vcf.VCFHeaderLineType;
import htsjdk.variant.vcf.VCFInfoHeaderLine;
import htsjdk.variant.vcf.VCFSimpleHeaderLine;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.service.model.ColumnVcf;
import net.ralvoria.service.model.ColumnsDescriptions;
import net.ralvoria.service.model.FlatVariantFields;
import net.ralvoria.vcftable.ColumnDescription;
import net.ralvoria.vcftable.ColumnType;
import net.ralvoria.vcftable.writer.DataframeWriter;
import net.ralvoria.vcftable.writer.JsonWriter;
import net.ralvoria.vcftable.writer.TsvWriter;
import net.ralvoria.vcftable.writer.XlsxWriter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import tools.jackson.databind.ObjectMapper;

/**
 * Lombok builds the constructor from the four final fields only; objectMapper is set inline, so it
 * is not a constructor argument.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class VcfAnnotationOutputService {

    /**
     * Maps ColumnType values to VCF header line types when INFO lines are declared.
     */
    private final ColumnDescriptionsGenerator columnDescriptionsGenerator;
    /**
     * Decides which names are dropped or renamed, both for table column descriptions and for the
     * keys of finished rows.
     */
    private final LegacyColumnRenamer legacyColumnRenamer;
    /**
     * Supplies the version string for the annotator header line.
     */
    private final VersionService versionService;
    /**
     * Builds VepTranscriptConsequence objects from the maps of the legacy CSQ output.
     */
    private final ApiConverter apiConverter;

    /**
     * Used only to serialise rows for the trace log in writeToTableWriters.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Walks the local annotation, remote ACMG and other columns in that order and adds at most one
     * INFO line per column. Columns that are not INFO fields are skipped, apart from
     * consequences_base in legacy mode. A column with a scalar type gets count 1. A column with
     * subcolumns or an element type gets an unbounded count. A column with none of these only logs
     * a warning.
     */
    public void addAnnotationColumnsToHeader(VCFHeader header, ColumnsDescriptions columns, VcfAnnotationArguments arguments) {
        for (ColumnVcf column : IterableUtils.chainedIterable(
            columns.getLocalAnnotationColumns(), columns.getRemoteAcmgColumns(), columns.getOtherColumns()
        )) {
            // In legacy mode consequences_base is declared as CSQ, using the VEP-style
            // description, even when the column is not flagged as an INFO field.
            if (column.getName().equals("consequences_base") && arguments.isLegacyCsqVepStyle()) {
                VCFInfoHeaderLine infoLine = new VCFInfoHeaderLine(
                    "CSQ", VCFHeaderLineCount.UNBOUNDED, VCFHeaderLineType.String, VepTranscriptConsequence.getVcfHeader()
                );
                header.addMetaDataLine(infoLine);
            } else if (column.isInfoField()) {
                if (column.getType() != null) {
                    // Only this branch substitutes a default text; the two list branches below
                    // pass the column description through unchanged.
                    String description = column.getDescription() != null ? column.getDescription() : "No description available";
                    header.addMetaDataLine(new VCFInfoHeaderLine(
                        column.getName(), 1, columnDescriptionsGenerator.toHeaderLineType(column.getType()), description
                    ));
                } else if (CollectionUtils.isNotEmpty(column.getSubcolumns())) {
                    // Declared as String because buildAnnotatedVariantContext packs each map entry
                    // into one pipe-joined string, whatever the subcolumn types are.
                    header.addMetaDataLine(new VCFInfoHeaderLine(
                        column.getName(),
                        VCFHeaderLineCount.UNBOUNDED,
                        columnDescriptionsGenerator.toHeaderLineType(ColumnType.STRING),
                        column.getDescription()
                    ));
                } else if (column.getElementType() != null) {
                    // Plain lists keep their element type, with one INFO value per list element.
                    header.addMetaDataLine(new VCFInfoHeaderLine(
                        column.getName(),
                        VCFHeaderLineCount.UNBOUNDED,
                        columnDescriptionsGenerator.toHeaderLineType(column.getElementType()),
                        column.getDescription()
                    ));
                } else {
                    log.warn("Could not determine how to add column to VCF header: " + column);
                }
            }
        }
    }

    /**
     * Adds a single annotator line with the client version and today's date in ISO form, for
     * example 2024-01-31. Map.of rejects null values, so getCurrentVersion must return a non-null
     * string here.
     */
    public void addVersionMetaDataLine(VCFHeader header) {
        String ralvoRiaVersion = versionService.getCurrentVersion();
        header.addMetaDataLine(
            new VCFSimpleHeaderLine(
                "annotator",
                Map.of(
                    "ID", "RalvoRiaClient",
                    "version", ralvoRiaVersion,
                    "date", LocalDate.now().toString(),
                    "info", "Variants annotation using RalvoRiaClient"
                )
            )
        );
    }

    /**
     * Creates writers in the order JSON, TSV, XLSX, one for each non-blank output path. A Parquet
     * path is logged and ignored, and the list is empty when no path is given.
     */
    public List<DataframeWriter> buildTableWriters(VcfAnnotationArguments arguments, ColumnsDescriptions columns) throws IOException {
        List<DataframeWriter> writers = new ArrayList<>();

        if (StringUtils.isNotBlank(arguments.getOutputParquetPath())) {
            log.error("Parquet output is currently not supported, skipping it.");
        }

        if (StringUtils.isNotBlank(arguments.getOutputJsonPath())) {
            writers.add(new JsonWriter(new File(arguments.getOutputJsonPath())));
        }

        // Computed at most once and shared by the TSV and XLSX writers; it stays null when neither
        // is requested, because the JSON writer takes no descriptions.
        List<ColumnDescription> tableColumnDescriptions = null;
        if (
            StringUtils.isNotBlank(arguments.getOutputTsvPath())
                || StringUtils.isNotBlank(arguments.getOutputXlsxPath())
        ) {
            tableColumnDescriptions = buildTableColumnDescriptions(columns);
        }

        if (StringUtils.isNotBlank(arguments.getOutputTsvPath())) {
            writers.add(new TsvWriter(new File(arguments.getOutputTsvPath()), tableColumnDescriptions));
        }

        if (StringUtils.isNotBlank(arguments.getOutputXlsxPath())) {
            writers.add(new XlsxWriter(new File(arguments.getOutputXlsxPath()), tableColumnDescriptions));
        }
        return writers;
    }

    public List<ColumnDescription> buildTableColumnDescriptions(ColumnsDescriptions columns) {
        List<ColumnDescription> tableColumnDescriptions = generateTableColumnDescriptions(columns);

        // Filter columns to remove/rename for legacy support
        tableColumnDescriptions.removeIf(cd -> legacyColumnRenamer.toRemove(cd.getName()));
        // Collect the target names of every column whose name the renamer changes. A column
        // already named like a rename target is dropped below, so after the rename loop the list
        // holds no duplicate names. Example: if "a" renames to "b" and "b" also
        // exists, the old "b" is removed and "a" becomes "b".
        List<String> columnNamesAfterRename = tableColumnDescriptions.stream()
            .map(ColumnDescription::getName)
            .filter(n -> !n.equals(legacyColumnRenamer.rename(n)))
            .map(legacyColumnRenamer::rename)
            .toList();
        tableColumnDescriptions.removeIf(cd -> columnNamesAfterRename.contains(cd.getName()));
        // Renames in place; the descriptions were created fresh by
        // generateTableColumnDescriptions, so no objects outside this call change.
        for (ColumnDescription cd : tableColumnDescriptions) {
            cd.setName(legacyColumnRenamer.rename(cd.getName()));
        }

        return tableColumnDescriptions;
    }

    /**
     * Starts from a copy of inputVc and, for each VCF column, looks up the value under the column
     * name. A column with a null or missing value keeps whatever attribute inputVc already had. sb
     * is reused across columns and cleared before each list is packed.
     */
    public VariantContext buildAnnotatedVariantContext(
        VariantContext inputVc,
        VariantContext originalMultiallelicVariant,
        Map<String, Object> availableData,
        ColumnsDescriptions columns,
        VcfAnnotationArguments arguments
    ) {
        VariantContextBuilder builder = new VariantContextBuilder(inputVc);
        StringBuilder sb = new StringBuilder(256);
        for (ColumnVcf column : columns.getVcfColumns()) {
            String columnName = column.getName();
            Object value = availableData.get(columnName);

            // The allele passed to the converter is the first alternate allele of
            // originalMultiallelicVariant, not of inputVc. Entries are joined with commas, and a
            // value that is not a List sets no CSQ at all.
            if (columnName.equals("consequences_base") && arguments.isLegacyCsqVepStyle()) {
                // Legacy behavior, put consequences_base in the old CSQ field
                if (value instanceof List<?> entries) {
                    boolean firstEntry = true;
                    sb.setLength(0);
                    for (Object entryObj : entries) {
                        if (!firstEntry) {
                            sb.append(",");
                        } else {
                            firstEntry = false;
                        }
                        if (entryObj instanceof Map<?, ?> map) {
                            // Copies the map so the strand rewrite below leaves the caller's map
                            // unchanged. Strand true becomes 1 and false becomes -1.
                            Map<String, Object> mapCopy = new HashMap<>((Map<String, Object>) map);
                            if (mapCopy.containsKey("strand")) {
                                // transform to numeric strand
                                mapCopy.put("strand", (Boolean) mapCopy.get("strand") ? 1 : -1);
                            }
                            VepTranscriptConsequence vepTc = apiConverter.convertMapToVepTranscriptConsequence(
                                mapCopy, originalMultiallelicVariant.getAlternateAlleles().getFirst().getBaseString()
                            );
                            sb.append(vepTc.toVcfInfo());
                        } else if (entryObj instanceof String str) {
                            sb.append(str);
                        }
                    }
                    builder.attribute("CSQ", sb.toString());
                }
            } else if (column.isInfoField() && value != null) {
                // Blank strings set no attribute. Others are encoded, so "a b,c" is stored as
                // "a_b&c".
                if (value instanceof String stringValue) {
                    if (StringUtils.isNotBlank(stringValue)) {
                        builder.attribute(columnName, encodeVcfInfoValue(availableData.get(columnName)));
                    }
                } else if (value instanceof List<?> entries) {
                    boolean firstEntry = true;
                    sb.setLength(0);
                    for (Object entryObj : entries) {
                        if (!firstEntry) {
                            sb.append(",");
                        } else {
                            firstEntry = false;
                        }
                        if (entryObj instanceof Map<?, ?> map) {
                            Map<String, Object> entry = (Map<String, Object>) map;
                            boolean firstSub = true;
                            for (ColumnVcf subColumn : column.getSubcolumns()) {
                                if (!firstSub) {
                                    sb.append("|");
                                } else {
                                    firstSub = false;
                                }
                                Object subColumnValue = entry.get(subColumn.getName());
                                if (subColumnValue != null) {
                                    if (subColumn.getType() != null) {
                                        sb.append(encodeVcfInfoValue(subColumnValue.toString()));
                                    } else if (subColumn.getElementType() != null) {
                                        sb.append(
                                            ((Collection<?>) subColumnValue).stream()
                                                .map(Object::toString)
                                                .map(VcfAnnotationOutputService::encodeVcfInfoValue)
                                                .collect(Collectors.joining("&"))
                                        );
                                    } else {
                                        throw new IllegalStateException("Subcolumn must have either type or element type defined; no subsub columns allowed");
                                    }
                                }
                            }
                        } else if (entryObj instanceof String str) {
                            sb.append(str);
                        } else if (entryObj instanceof Object[] arr) {
                            // Array elements are joined with commas, so each element becomes its
                            // own INFO value inside the list.
                            sb.append(Arrays.stream(arr)
                                .map(Object::toString)
                                .map(VcfAnnotationOutputService::encodeVcfInfoValue)
                                .collect(Collectors.joining(","))
                            );
                        } else {
                            // The separating comma was already appended, so the skipped entry
                            // leaves an empty slot between commas.
                            log.error("Object in INFO list is not Map or String: " + entryObj.getClass().getSimpleName() + ", value: " + entryObj);
                        }
                    }
                    builder.attribute(columnName, sb.toString());
                } else {
                    // Other values are stored as they are, except that a Double is narrowed to
                    // float, so 0.1234567890 becomes 0.12345679f.
                    builder.attribute(columnName, value instanceof Double d? d.floatValue() : value);
                }
            }
        }
        return builder.make();
    }

    /**
     * Write one line per ACMG annotation.
     */
    public void writeToTableWriters(
        VariantContext inputVc,
        Map<String, Object> availableData,
        List<DataframeWriter> writers
    ) throws IOException {
        // Derives ref, alt, position and sample-level fields from inputVc, then delegates to the
        // overload below.
        writeToTableWriters(populateFlatTableColumns(inputVc), availableData, writers);
    }

    public void writeToTableWriters(
        Map<String, Object> flatColumns,
        Map<String, Object> availableData,
        List<DataframeWriter> writers
    ) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> rowCommonEntries = new HashMap<>();
        rowCommonEntries.putAll(flatColumns);
        // availableData is copied second, so it overwrites any key it shares with flatColumns.
        rowCommonEntries.putAll(availableData);

        // One output row is produced per acmg_by_gene_base entry. When that list is missing or
        // empty, a single row holding the common entries is written instead (the else branch).
        List<Map<String, Object>> acmgByGeneMap = (List<Map<String, Object>>) availableData.get("acmg_by_gene_base");
        if (acmgByGeneMap != null && !acmgByGeneMap.isEmpty()) {
            // Pre-index other List<Map> annotations by transcript
            Map<String, Map<String, Map<String, Object>>> transcriptAnnotIndex = new HashMap<>();
            // Indexes each annotation whose value is a non-empty list whose first element is a
            // Map, mapping transcript id to item. The id comes from "transcript", or else
            // "_transcript_id". Items without an id are left out, a later item with the same id
            // replaces an earlier one, and an annotation with no ids gets no index entry.
            for (Map.Entry<String, Object> annotation : availableData.entrySet()) {
                Object annValue = annotation.getValue();
                if (annValue instanceof List<?> listValue && !listValue.isEmpty() && listValue.get(0) instanceof Map) {
                    List<Map<String, Object>> typed = (List<Map<String, Object>>) listValue;
                    Map<String, Map<String, Object>> byTranscript = new HashMap<>();
                    for (Map<String, Object> item : typed) {
                        if (item == null) continue;
                        String t = null;
                        if (item.containsKey("transcript")) {
                            t = (String) item.get("transcript");
                        } else if (item.containsKey("_transcript_id")) {
                            t = (String) item.get("_transcript_id");
                        }
                        if (t != null) {
                            byTranscript.put(t, item);
                        }
                    }
                    if (!byTranscript.isEmpty()) {
                        transcriptAnnotIndex.put(annotation.getKey(), byTranscript);
                    }
                }
            }

            for (Map<String, Object> acmgByGeneEntry : acmgByGeneMap) {
                // Each row is its own insertion-ordered copy. Common entries come first, then the
                // suffixed ACMG fields, then the fields joined by transcript.
                Map<String, Object> row = new LinkedHashMap<>(rowCommonEntries);
                for (Map.Entry<String, Object> entry : acmgByGeneEntry.entrySet()) {
                    // Keys are suffixed so they cannot clash with common entries; for example,
                    // "gene" becomes "gene_acmg_by_gene_base".
                    row.put(entry.getKey() + "_acmg_by_gene_base", entry.getValue());
                }
                // If the entry has no transcript this is null, and the lookups below find nothing,
                // because null ids were never stored in the index.
                String transcript = (String) acmgByGeneEntry.get("transcript");

                for (Map.Entry<String, Map<String, Map<String, Object>>> annotEntry : transcriptAnnotIndex.entrySet()) {
                    Map<String, Object> matchedItem = annotEntry.getValue().get(transcript);
                    if (matchedItem != null) {
                        String key = annotEntry.getKey();
                        for (Map.Entry<String, Object> e : matchedItem.entrySet()) {
                            // Null values and the transcript id keys are skipped. Other keys get
                            // the annotation name as a suffix, so "score" from annotation "splice"
                            // becomes "score_splice".
                            if (e.getValue() != null && !StringUtils.equalsAny(e.getKey(), "transcript", "_transcript_id")) {
                                row.put(e.getKey() + "_" + key, e.getValue());
                            }
                        }
                    }
                }
                rows.add(row);
            }
        } else {
            // The single row is the common-entry map itself, not a copy.
            rows.add(rowCommonEntries);
        }

        // Apply legacy column names to each row
        List<Map<String, Object>> renamedRows = rows.stream()
            .map(legacyColumnRenamer::rename)
            .toList();

        // The dumps cover both the raw rows and the renamed rows; they are written to the trace
        // log.
        if (log.isTraceEnabled()) {
            //DEBUG
            for (Map<String, Object> row : rows) {
                String json = objectMapper.writeValueAsString(row);
                log.trace("Row: {}", json);
            }

            for (Map<String, Object> row : renamedRows) {
                String json = objectMapper.writeValueAsString(row);
                log.trace("Renamed row: {}", json);
            }
        }

        // Each writer receives all rows of this variant before the next writer starts.
        for (DataframeWriter dfWriter : writers) {
            for (Map<String, Object> row : renamedRows) {
                dfWriter.write(row);
            }
        }
    }

    /**
     * Encode a value for VCF INFO field attributes.
     * In strings, spaces become {@code _}, commas {@code &}, semicolons {@code |}
     * and equal signs {@code -}. Non-String objects are passed through unchanged.
     *
     * @param value the value
     * @return the value encoded for VCF INFO
     */
    public static Object encodeVcfInfoValue(Object value) {
        // Dispatches strings to the String overload, so both null and non-String values skip
        // character replacement.
        if (value == null) {
            return null;
        } else if (value instanceof String stringValue) {
            return encodeVcfInfoValue(stringValue);
        }
        // Non-String values pass through unchanged
        return value;
    }

    /**
     * Builds a new string only once the first character needs replacing, and otherwise returns the
     * same instance. Example: "a=b; c" becomes "a-b|_c".
     */
    public static String encodeVcfInfoValue(String value) {
        if (value == null) {
            return null;
        }

        StringBuilder sb = null;

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            char replacement;
            switch (c) {
                case ' ' -> replacement = '_';
                case ',' -> replacement = '&';
                case '=' -> replacement = '-';
                case ';' -> replacement = '|';
                default -> replacement = c;
            }

            if (sb == null) {
                // No modification needed yet?
                if (replacement == c) {
                    continue;
                }
                // First modification found. Initialize the builder and copy the prefix.
                sb = new StringBuilder(value.length());
                sb.append(value, 0, i);
            }
            // Once the builder exists, every later character is appended, whether it was replaced
            // or not.
            sb.append(replacement);
        }

        return sb != null ? sb.toString() : value;
    }

    /**
     * Maps every column to table descriptions. A scalar column keeps its type, and a plain list
     * becomes STRING. A column with subcolumns expands to one column per subcolumn, named
     * "<sub>_<parent>", the same pattern writeToTableWriters uses for row keys. Each expanded
     * column takes the parent's description, and a column without any type falls back to STRING
     * with a warning.
     */
    private List<ColumnDescription> generateTableColumnDescriptions(ColumnsDescriptions columns) {
        List<ColumnDescription> descriptions = new ArrayList<>();

        for (ColumnVcf column : columns.getAllColumns()) {
            if (column.getType() != null) {
                descriptions.add(new ColumnDescription()
                    .setName(column.getName())
                    .setType(column.getType())
                    .setDescription(column.getDescription())
                );
            } else if (column.getElementType() != null) {
                descriptions.add(new ColumnDescription()
                    .setName(column.getName())
                    .setType(ColumnType.STRING)
                    .setDescription(column.getDescription())
                );
            } else if (column.getSubcolumns() != null && !column.getSubcolumns().isEmpty()) {
                for (ColumnVcf subcolumn : column.getSubcolumns()) {
                    // Subcolumns whose names start with an underscore, such as _transcript_id,
                    // produce no table column.
                    if (subcolumn.getName().startsWith("_")) {
                        continue;
                    }
                    descriptions.add(new ColumnDescription()
                        .setName(subcolumn.getName() + "_" + column.getName())
                        .setType(subcolumn.getType())
                        .setDescription(column.getDescription())
                    );
                }
            } else {
                log.warn("Could not determine column type for output table: " + column);
                descriptions.add(new ColumnDescription()
                    .setName(column.getName())
                    .setType(ColumnType.STRING)
                    .setDescription(column.getDescription())
                );
            }
        }
        return descriptions;
    }

    /**
     * Alleles 0 and 1 are taken as ref and alt, so inputVc must have at least one alternate
     * allele, and any further alternates are ignored. pos is the 1-based start position that
     * htsjdk reports.
     */
    private Map<String, Object> populateFlatTableColumns(VariantContext inputVc) {
        Map<String, Object> data = new HashMap<>();
        data.put("ref", inputVc.getAlleles().get(0).getBaseString());
        data.put("alt", inputVc.getAlleles().get(1).getBaseString());
        data.put("chr", inputVc.getContig());
        data.put("pos", inputVc.getStart());

        FlatVariantFields fields = FlatVariantFields.from(inputVc);

        data.put("qual", fields.qual());
        data.put("filter", fields.filter());
        data.put("id", fields.id());
        data.put("zygosity", fields.zygosity());

        // The depth and VAF values are added only when present, so absent data leaves the key out
        // rather than storing null.
        if (fields.altDepth() != null) {
            data.put("alt_depth", fields.altDepth());
        }
        if (fields.refDepth() != null) {
            data.put("ref_depth", fields.refDepth());
        }
        if (fields.vaf() != null) {
            data.put("VAF", fields.vaf());
        }
        if (fields.depth() != null) {
            data.put("depth", fields.depth());
        }

        return data;
    }
}
