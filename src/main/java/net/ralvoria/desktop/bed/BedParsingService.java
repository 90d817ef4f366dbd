/*
 * Reads local BED text, plain or gzip-compressed, into typed row maps for the desktop table.
 * preview scans data rows up to a record cap and a time budget, and keeps comment, track and
 * browser lines as headers. It takes the field count from the first data row, picks a profile from
 * the filename and headers, and rejects bedGraph and BEDPE. It then builds a schema from an
 * AutoSQL sidecar, a built-in peak layout or the standard BED column names, and every row must
 * match that field count. readAll rereads the whole file against a schema from a preview, and
 * parseRow converts one line the same way.
 */
package net.ralvoria.desktop.bed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class BedParsingService {
    // AutoSQL field line: type (optionally sized), name, ';' and an optional quoted description.
    private static final Pattern AUTO_SQL_FIELD = Pattern.compile(
            "^\\s*([A-Za-z][A-Za-z0-9_]*(?:\\[[^]]+])?)\\s+([A-Za-z_][A-Za-z0-9_]*)\\s*;\\s*(?:\\\"([^\\\"]*)\\\")?.*$");

    /**
     * Parallel lists: the type at each index belongs to the standard BED column at the same index,
     * and itemRgb and the block lists are kept as STRING.
     */
    private static final List<String> STANDARD_NAMES = List.of(
            "chrom", "chromStart", "chromEnd", "name", "score", "strand", "thickStart",
            "thickEnd", "itemRgb", "blockCount", "blockSizes", "blockStarts");
    private static final List<String> STANDARD_TYPES = List.of(
            "STRING", "INTEGER", "INTEGER", "STRING", "INTEGER", "STRING", "INTEGER",
            "INTEGER", "STRING", "INTEGER", "STRING", "STRING");

    /**
     * Preview row cap; reaching it stops the scan.
     */
    private final int maxPreviewRecords;
    /**
     * Milliseconds preview may spend reading before it stops early.
     */
    private final long openSyncBudgetMs;

    /**
     * Defaults are 200 preview rows and a 750 ms budget when the properties are absent.
     */
    public BedParsingService(
            @Value("${ralvoria.desktop.table.max-preview-records:200}") int maxPreviewRecords,
            @Value("${ralvoria.desktop.local-files.open-sync-budget-ms:750}") long openSyncBudgetMs) {
        this.maxPreviewRecords = maxPreviewRecords;
        this.openSyncBudgetMs = openSyncBudgetMs;
    }

    public Preview preview(Path path) {
        List<String> lines = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        List<String> warnings = new ArrayList<>();
        boolean complete = true;
        boolean timedOut = false;
        // A non-positive budget disables the time limit.
        long deadline = openSyncBudgetMs <= 0
                ? Long.MAX_VALUE
                : System.nanoTime() + openSyncBudgetMs * 1_000_000L;
        try (BufferedReader reader = reader(path)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are dropped, while comment, track and browser lines are kept as
                // headers for profile detection.
                if (skipLine(line)) {
                    if (!line.isBlank()) headers.add(line);
                    continue;
                }
                lines.add(line);
                // complete turns false as soon as the cap is reached, without checking whether
                // more data rows follow.
                if (lines.size() >= maxPreviewRecords) {
                    complete = false;
                    break;
                }
                // The clock is checked only after a row is kept, so header lines are read without
                // a time check; a 750 ms budget puts the deadline 750,000,000 ns ahead.
                if (System.nanoTime() >= deadline) {
                    complete = false;
                    timedOut = true;
                    break;
                }
            }
        } catch (IOException exception) {
            // Read failures, including gzip format errors, are rethrown as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Could not read local BED file: " + exception.getMessage(), exception);
        }
        if (lines.isEmpty()) throw new IllegalArgumentException("The BED file contains no interval rows.");
        // Only the first data row sets the field count, so a later row with a different count
        // makes parseRow throw; chr1<TAB>100<TAB>200 gives 3 fields.
        int fieldCount = fields(lines.getFirst()).length;
        if (fieldCount < 3) {
            throw new IllegalArgumentException("BED requires at least three tab-separated fields: chrom, chromStart and chromEnd.");
        }
        String profile = profile(path, headers, fieldCount);
        // bedGraph and BEDPE are rejected before any schema is built or rows are parsed.
        if ("bedGraph".equals(profile)) {
            throw new IllegalArgumentException("Detected bedGraph data. A signal-track editor is not implemented yet; open a BED interval or BigBed file.");
        }
        if ("bedpe".equals(profile)) {
            throw new IllegalArgumentException("Detected BEDPE data. A paired-interval editor is not implemented yet.");
        }
        BedSchema schema = schema(path, profile, fieldCount, warnings);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int index = 0; index < lines.size(); index++) {
            // Row numbers are 1-based positions among data rows only, so header lines do not shift
            // them.
            rows.add(parseRow(lines.get(index), schema, index + 1L));
        }
        // A timeout takes priority over the record-cap warning; only one of the two is added.
        if (timedOut) warnings.add("Preview scan stopped after the synchronous open budget.");
        else if (!complete) warnings.add("Preview contains only the first " + rows.size() + " intervals.");
        // Rows and warnings are copied into unmodifiable lists.
        return new Preview(schema, List.copyOf(rows), complete, List.copyOf(warnings));
    }

    /**
     * Reads every data row from the start of the file with no cap or time limit, numbering rows as
     * preview does; any row whose field count differs from schema.fieldCount() aborts the whole
     * read.
     */
    public List<Map<String, Object>> readAll(Path path, BedSchema schema) {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (BufferedReader reader = reader(path)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (skipLine(line)) continue;
                rows.add(parseRow(line, schema, rows.size() + 1L));
            }
        } catch (IOException exception) {
            throw new IllegalArgumentException("Could not materialize local BED file: " + exception.getMessage(), exception);
        }
        return List.copyOf(rows);
    }

    /**
     * Puts _row_number first, then each tab-separated value under its field name in schema order;
     * the LinkedHashMap keeps that column order.
     */
    public Map<String, Object> parseRow(String line, BedSchema schema, long rowNumber) {
        String[] values = fields(line);
        if (values.length != schema.fieldCount()) {
            throw new IllegalArgumentException("BED row has " + values.length + " fields but schema expects "
                    + schema.fieldCount() + ".");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_row_number", rowNumber);
        for (int index = 0; index < values.length; index++) {
            BedSchemaField field = schema.fields().get(index);
            row.put(field.name(), typedValue(values[index], field));
        }
        return row;
    }

    /**
     * A sidecar wins only when its parsed field count equals the row field count, and it keeps the
     * detected profile; otherwise a warning is added and the peak profiles, then generic fields
     * labelled bed, are used, so a custom profile with more than 12 fields ends up as bed with
     * column_N extras.
     */
    private BedSchema schema(Path path, String profile, int fieldCount, List<String> warnings) {
        Optional<Path> sidecar = sidecarAutoSql(path);
        if (sidecar.isPresent()) {
            List<BedSchemaField> fields = parseAutoSql(sidecar.get());
            if (fields.size() == fieldCount) return new BedSchema(profile, "sidecar", fieldCount, fields);
            warnings.add("AutoSQL sidecar was ignored because it declares " + fields.size()
                    + " fields while BED rows contain " + fieldCount + ".");
        }
        if ("narrowPeak".equals(profile)) {
            return new BedSchema(profile, "builtin", fieldCount, profileFields(true, fieldCount));
        }
        if ("broadPeak".equals(profile)) {
            return new BedSchema(profile, "builtin", fieldCount, profileFields(false, fieldCount));
        }
        return new BedSchema("bed", "inferred", fieldCount, genericFields(fieldCount));
    }

    /**
     * Uses the narrowPeak layout of 10 columns or the broadPeak layout of 9, and only the first
     * six are standard; a 6-field narrowPeak file keeps just the first six names, while an
     * 11-field one gets column_11.
     */
    private List<BedSchemaField> profileFields(boolean narrow, int fieldCount) {
        List<BedSchemaField> result = new ArrayList<>();
        String[] names = narrow
                ? new String[]{"chrom", "chromStart", "chromEnd", "name", "score", "strand",
                "signalValue", "pValue", "qValue", "peak"}
                : new String[]{"chrom", "chromStart", "chromEnd", "name", "score", "strand",
                "signalValue", "pValue", "qValue"};
        String[] types = narrow
                ? new String[]{"STRING", "INTEGER", "INTEGER", "STRING", "INTEGER", "STRING",
                "FLOAT", "FLOAT", "FLOAT", "INTEGER"}
                : new String[]{"STRING", "INTEGER", "INTEGER", "STRING", "INTEGER", "STRING",
                "FLOAT", "FLOAT", "FLOAT"};
        for (int i = 0; i < fieldCount; i++) {
            if (i < names.length) {
                result.add(new BedSchemaField(names[i], names[i], types[i], null, i < 6));
            } else {
                result.add(extraField(i));
            }
        }
        return List.copyOf(result);
    }

    /**
     * Assigns the 12 standard BED names in order: a 4-field file gets chrom through name, and
     * field 13 onward becomes column_13 and so on, marked non-standard.
     */
    private List<BedSchemaField> genericFields(int fieldCount) {
        List<BedSchemaField> result = new ArrayList<>();
        for (int index = 0; index < fieldCount; index++) {
            if (index < STANDARD_NAMES.size()) {
                result.add(new BedSchemaField(STANDARD_NAMES.get(index), STANDARD_NAMES.get(index),
                        STANDARD_TYPES.get(index), null, true));
            } else {
                result.add(extraField(index));
            }
        }
        return List.copyOf(result);
    }

    private BedSchemaField extraField(int index) {
        // Names are 1-based, so index 12 yields column_13.
        String name = "column_" + (index + 1);
        return new BedSchemaField(name, name, "STRING", null, false);
    }

    /**
     * Lines not shaped like a type, a name and a semicolon are skipped; the first 12 declared
     * fields are flagged standard, and the description is null when no quoted text follows.
     */
    private List<BedSchemaField> parseAutoSql(Path sidecar) {
        List<BedSchemaField> fields = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(sidecar, StandardCharsets.UTF_8)) {
                Matcher matcher = AUTO_SQL_FIELD.matcher(line);
                if (!matcher.matches()) continue;
                String rawType = matcher.group(1);
                String name = matcher.group(2);
                fields.add(new BedSchemaField(name, name, columnType(rawType),
                        matcher.group(3), fields.size() < 12));
            }
        } catch (IOException exception) {
            throw new IllegalArgumentException("Could not read AutoSQL sidecar " + sidecar + ": "
                    + exception.getMessage(), exception);
        }
        return List.copyOf(fields);
    }

    private Optional<Path> sidecarAutoSql(Path path) {
        String filename = path.getFileName().toString();
        // Strips a case-insensitive .bed, .narrowPeak or .broadPeak extension plus an optional gz,
        // bgz or bgzip suffix; for peaks.narrowPeak.gz it tries peaks.as first, then
        // peaks.narrowPeak.gz.as, and the first existing regular file wins.
        String stem = filename.replaceFirst("(?i)\\.(bed|narrowpeak|broadpeak)(\\.(gz|bgz|bgzip))?$", "");
        List<Path> candidates = List.of(path.resolveSibling(stem + ".as"), path.resolveSibling(filename + ".as"));
        return candidates.stream().filter(Files::isRegularFile).findFirst();
    }

    /**
     * Checks run in this fixed order on filename substrings and header type= markers, so a name
     * containing both bedgraph and narrowpeak counts as bedGraph; without a marker, files are bed
     * up to 12 fields and custom beyond.
     */
    private String profile(Path path, List<String> headers, int fieldCount) {
        String filename = path.getFileName().toString().toLowerCase(Locale.ROOT);
        String header = String.join(" ", headers).toLowerCase(Locale.ROOT);
        if (filename.contains("bedgraph") || header.contains("type=bedgraph")) return "bedGraph";
        if (filename.contains("bedpe") || header.contains("type=bedpe")) return "bedpe";
        if (filename.contains("narrowpeak") || header.contains("type=narrowpeak")) return "narrowPeak";
        if (filename.contains("broadpeak") || header.contains("type=broadpeak")) return "broadPeak";
        return fieldCount <= 12 ? "bed" : "custom";
    }

    private Object typedValue(String raw, BedSchemaField field) {
        // Empty and . both mean a missing value and become null for any type, before numeric
        // parsing.
        if (raw.isEmpty() || ".".equals(raw)) return null;
        try {
            // INTEGER becomes Long and FLOAT becomes Double, and any other type string returns the
            // raw text; 1.5 in an INTEGER column throws with the field name.
            return switch (field.type()) {
                case "INTEGER" -> Long.parseLong(raw);
                case "FLOAT" -> Double.parseDouble(raw);
                default -> raw;
            };
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("BED field " + field.name() + " expects " + field.type()
                    + " but contains '" + raw + "'.", exception);
        }
    }

    private String columnType(String autoSqlType) {
        // Drops a bracketed size suffix and lowercases, so int[blockCount] is looked up as int;
        // unlisted types such as char and string map to STRING.
        String base = autoSqlType.replaceFirst("\\[.*", "").toLowerCase(Locale.ROOT);
        return switch (base) {
            case "byte", "ubyte", "short", "ushort", "int", "uint", "long", "ulong", "bigint" -> "INTEGER";
            case "float", "double" -> "FLOAT";
            default -> "STRING";
        };
    }

    private boolean skipLine(String line) {
        // The line is trimmed first, so indented comments are skipped too, and track and browser
        // must be followed by a space.
        String trimmed = line.trim();
        return trimmed.isEmpty() || trimmed.startsWith("#")
                || trimmed.startsWith("track ") || trimmed.startsWith("browser ");
    }

    private String[] fields(String line) {
        // The -1 limit keeps trailing empty fields, so chr1<TAB>1<TAB>2<TAB> splits into 4 fields
        // with an empty last one.
        return line.split("\\t", -1);
    }

    private BufferedReader reader(Path path) throws IOException {
        InputStream stream = Files.newInputStream(path);
        // Compression is judged from the file's first bytes through a separate open, not from its
        // extension, and the gzip stream uses a 64 KiB buffer.
        if (isGzip(path)) stream = new GZIPInputStream(stream, 64 * 1024);
        return new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    // Checks for the gzip magic number.
    private boolean isGzip(Path path) throws IOException {
        try (InputStream input = Files.newInputStream(path)) {
            // A file shorter than two bytes is treated as plain text.
            byte[] bytes = input.readNBytes(2);
            return bytes.length == 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b;
        }
    }

    /**
     * complete is false when the scan stopped on the record cap or the time budget.
     */
    public record Preview(BedSchema schema, List<Map<String, Object>> rows, boolean complete,
                          List<String> warnings) {
    }
}
