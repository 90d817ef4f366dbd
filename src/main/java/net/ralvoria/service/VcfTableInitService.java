/*
 * Reads a VCF file with htsjdk and either only gathers summary statistics or also loads every
 * split variant into DuckDB tables, returning a VcfFileInfo in both cases. A null connection
 * selects the stats-only path. Both paths analyse the header once, to find CSQ field positions,
 * the declared INFO ids and a guessed genome version. They then feed each source record to a
 * ScanCounters and finally copy the counters and header data into the VcfFileInfo through
 * populateFileInfo. In the table path, the four appenders are created before the scan and closed
 * in a finally block; on any error the info is marked invalid, logged and the exception rethrown.
 */
package net.ralvoria.service;

import am.ralvoria.utils.variant.id.GenomeVersion;

import htsjdk.samtools.util.CloseableIterator;
import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.vcf.VCFCompoundHeaderLine;
import htsjdk.variant.vcf.VCFFileReader;
import htsjdk.variant.vcf.VCFHeader;
import htsjdk.variant.vcf.VCFInfoHeaderLine;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.service.model.FlatVariantFields;
import net.ralvoria.service.model.SeqPosDelIns;
import net.ralvoria.service.model.TableColumn;
import net.ralvoria.service.model.VcfFileInfo;
import net.ralvoria.service.vcfio.SplitVariant;
import net.ralvoria.service.vcfio.VcfFileScanner;
import net.ralvoria.vcftable.ColumnType;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.duckdb.DuckDBAppender;
import org.duckdb.DuckDBConnection;
import org.springframework.stereotype.Component;

/**
 * Lombok builds a constructor over the final fields, which Spring uses to inject the five
 * collaborators.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class VcfTableInitService {

  /**
   * Each of these tables starts with a row-number column, and appendSplitVariant writes the same
   * rowId into every table for a given split variant, so rows across tables line up by that id.
   */
  private static final String TABLE_VARIANTS = "variants";
  private static final String TABLE_CPRA = "cpra";
  private static final String TABLE_TRANSCRIPTS = "transcripts";
  private static final String TABLE_FLAT_COLUMNS = "flat_columns";

  private final DuckDbHelper duckDbHelper;
  private final GuessReferenceService guessReferenceService;
  private final VariantSplitter variantSplitter;
  private final ApiConverter apiConverter;
  private final ProgressCounter progressCounter;

  /**
   * Same as the three-argument form with flat column rows switched off.
   */
  public VcfFileInfo createVcfTableAndGetInfo(File vcfFile, DuckDBConnection conn)
      throws Exception {
    return createVcfTableAndGetInfo(vcfFile, conn, false);
  }

  /**
   * With a connection, tables are created and filled during the scan; without one, the file is
   * only counted and no DuckDB work happens.
   */
  public VcfFileInfo createVcfTableAndGetInfo(
      File vcfFile, DuckDBConnection conn, boolean captureFlatColumns) throws Exception {
    return (conn != null)
        ? scanAndPopulateTables(vcfFile, conn, captureFlatColumns)
        : scanForStatsOnly(vcfFile);
  }

  /** Stats-only path: single-pass scan, counters updated in-line, no DuckDB appenders. */
  private VcfFileInfo scanForStatsOnly(File vcfFile) throws Exception {
    VcfFileInfo fileInfo = new VcfFileInfo();
    // The reader is opened without requiring an index, and try-with-resources closes it on both
    // success and failure.
    try (VCFFileReader vcfReader = new VCFFileReader(vcfFile, false)) {
      VCFHeader header = vcfReader.getFileHeader();
      HeaderAnalysis analysis = analyzeHeader(header);
      fileInfo.setValid(header != null);
      ScanCounters counters = new ScanCounters(analysis.definedInfoFields());

      CloseableIterator<VariantContext> iterator = vcfReader.iterator();
      while (iterator.hasNext()) {
        VariantContext variantContext = iterator.next();
        counters.accumulate(variantContext);
        // Progress is checked per source record, but the number shown is variantCount, which grows
        // faster for multi-allelic records; after 10,000 records of which three have three alts
        // each, it shows 10,006.
        if (counters.entriesCount() % 10_000 == 0) {
          progressCounter.display((int) counters.variantCount(), "Counting variants...");
        }
      }

      // Runs only after the full pass, so the counters hold totals for the whole file.
      populateFileInfo(fileInfo, header, analysis.guessedReference(), counters);
    } catch (Exception e) {
      fileInfo.setValid(false);
      log.error("Error reading VCF file", e);
      throw e;
    }
    return fileInfo;
  }

  /** Table-populating path: tables are always created; flat column rows only when requested. */
  private VcfFileInfo scanAndPopulateTables(
      File vcfFile, DuckDBConnection conn, boolean captureFlatColumns) throws Exception {
    VcfFileInfo fileInfo = new VcfFileInfo();
    // Each create method logs a failure and then returns the null it was given, so any of these
    // four may be null.
    DuckDBAppender variantAppender = createTableSpdi(conn, null);
    DuckDBAppender cpraAppender = createTableCpra(conn, null);
    DuckDBAppender transcriptAppender = createTableTranscripts(conn, null);
    // The flat_columns table is created even when captureFlatColumns is false; it then stays
    // empty.
    DuckDBAppender flatColumnsAppender = createTableFlatColumns(conn, null);

    try {
      // Holders so the closure can publish the header + per-header analysis + counters back to
      // the caller after scan() returns.
      org.apache.commons.lang3.mutable.MutableObject<VCFHeader> headerBox =
          new org.apache.commons.lang3.mutable.MutableObject<>();
      org.apache.commons.lang3.mutable.MutableObject<GenomeVersion> guessedRefBox =
          new org.apache.commons.lang3.mutable.MutableObject<>();
      org.apache.commons.lang3.mutable.MutableObject<ScanCounters> countersBox =
          new org.apache.commons.lang3.mutable.MutableObject<>();

      // The header callback runs before any variant, builds the analysis and counters once, and
      // returns the per-variant consumer that closes over them; the boxes are therefore only read
      // after scan returns.
      new VcfFileScanner(variantSplitter)
          .scan(
              vcfFile.toPath(),
              1L,
              header -> {
                headerBox.setValue(header);
                HeaderAnalysis analysis = analyzeHeader(header);
                guessedRefBox.setValue(analysis.guessedReference());
                fileInfo.setValid(header != null);
                ScanCounters counters = new ScanCounters(analysis.definedInfoFields());
                countersBox.setValue(counters);
                return variant -> {
                  // Count each source record once, not once per split variant.
                  if (variant.firstOfSource()) {
                    // The source record is counted rather than the split one, so alt alleles are
                    // counted from the original record; a record with alts A and T splits into two
                    // variants, but only the first triggers this, adding 1 entry and 2 variants.
                    counters.accumulate(variant.sourceVariant());
                    if (counters.entriesCount() % 10_000 == 0) {
                      progressCounter.display(
                          (int) counters.variantCount(), "Counting variants...");
                    }
                  }
                  // Every split variant is written, not only the first of its source; passing null
                  // for the flat appender suppresses flat rows.
                  appendSplitVariant(
                      variant,
                      analysis,
                      variantAppender,
                      cpraAppender,
                      transcriptAppender,
                      captureFlatColumns ? flatColumnsAppender : null);
                  return true;
                };
              });

      // Copies header, guessed reference and final counters into fileInfo once scanning has
      // finished.
      populateFileInfo(fileInfo, headerBox.getValue(), guessedRefBox.getValue(), countersBox.getValue());
    } catch (Exception e) {
      fileInfo.setValid(false);
      log.error("Error reading VCF file", e);
      throw e;
    } finally {
      closeAppender(variantAppender, "variant appender");
      closeAppender(cpraAppender, "cpra appender");
      closeAppender(transcriptAppender, "transcript appender");
      closeAppender(flatColumnsAppender, "flat columns appender");
    }
    return fileInfo;
  }

  /**
   * Appends one split variant to the appenders. Flat column rows are written only when a flat
   * columns appender is given; transcript rows only when the header has a usable CSQ field.
   */
  private void appendSplitVariant(
      SplitVariant variant,
      HeaderAnalysis analysis,
      DuckDBAppender variantAppender,
      DuckDBAppender cpraAppender,
      DuckDBAppender transcriptAppender,
      DuckDBAppender flatColumnsAppender)
      throws Exception {
    VariantContext vc = variant.splitVariant();
    // Throws ArithmeticException if the row id is outside the int range expected by the row-number
    // columns.
    int rowId = Math.toIntExact(variant.rowId());
    // Holds the htsjdk structural-variant type name, or null for ordinary variants; it is written
    // as the SVTYPE column.
    String svType =
        (vc.getStructuralVariantType() != null) ? vc.getStructuralVariantType().name() : null;

    // The SPDI form gives sequence, 0-based position, deleted length and inserted bases; the row
    // values below follow the column order built in createTableSpdi.
    SeqPosDelIns spdi = apiConverter.toSpdi(vc);
    variantAppender.beginRow();
    variantAppender.append(rowId);
    variantAppender.append(spdi.seq());
    variantAppender.append(spdi.pos0());
    variantAppender.append((short) spdi.del());
    variantAppender.append(spdi.ins());
    // End position in 0-based coordinates. With no deletion and a blank insertion, a structural
    // variant uses its 1-based END minus one (END 5000 gives 4999), while anything else uses pos0.
    // Otherwise a deletion ends at pos0 plus its length (pos0 100, del 3 gives 103). A pure
    // insertion gets pos0 plus 2 (pos0 100 gives 102).
    int end =
        (spdi.del() == 0 && !StringUtils.isNotBlank(spdi.ins()))
            ? (svType != null) ? vc.getEnd() - 1 : spdi.pos0()
            : (spdi.del() != 0 ? spdi.pos0() + spdi.del() : spdi.pos0() + 2);
    variantAppender.append(end);
    variantAppender.append(svType);
    variantAppender.endRow();

    // The CPRA row keeps the 1-based contig, position, reference and alt form; the order matches
    // createTableCpra.
    cpraAppender.beginRow();
    cpraAppender.append(rowId);
    cpraAppender.append(vc.getContig());
    cpraAppender.append(vc.getStart());
    cpraAppender.append(vc.getReference().getBaseString());
    // A record without alternate alleles gets an empty string rather than null.
    cpraAppender.append(vc.getAlternateAlleles().isEmpty() ? "" : vc.getAlternateAllele(0).getBaseString());
    cpraAppender.endRow();

    if (flatColumnsAppender != null) {
      // Flat values come from FlatVariantFields and are appended in the column order used by
      // createTableFlatColumns.
      FlatVariantFields fields = FlatVariantFields.from(vc);
      flatColumnsAppender.beginRow();
      flatColumnsAppender.append(rowId);
      flatColumnsAppender.append(fields.qual());
      flatColumnsAppender.append(fields.filter());
      flatColumnsAppender.append(fields.id());
      flatColumnsAppender.append(fields.zygosity());
      flatColumnsAppender.append(fields.altDepth());
      flatColumnsAppender.append(fields.refDepth());
      flatColumnsAppender.append(fields.depth());
      flatColumnsAppender.append(fields.vaf());
      flatColumnsAppender.endRow();
    }

    // Transcript rows depend only on the Feature index having been found in the CSQ header.
    if (analysis.transcriptCsqIndex() != null) {
      // Each list element is one pipe-delimited CSQ annotation; the Feature field of each is read
      // at the header-derived index.
      List<String> csqAttribute = vc.getAttributeAsStringList("CSQ", "");
      if (CollectionUtils.isNotEmpty(csqAttribute)) {
        for (String csqValue : csqAttribute) {
          String transcriptId =
              VepUtils.pipeDelimitedAnnotationField(csqValue, analysis.transcriptCsqIndex());
          // Only Ensembl transcript ids (ENST) and RefSeq mRNA ids (NM_) produce rows; other
          // feature ids and blank ones are skipped.
          if (transcriptAppender != null
              && StringUtils.isNotBlank(transcriptId)
              && (transcriptId.startsWith("ENST") || transcriptId.startsWith("NM_"))) {
            Integer aaPos = null;
            String aaPosition =
                VepUtils.pipeDelimitedAnnotationField(csqValue, analysis.aapositionIndex());
            // A blank protein position leaves aaPos null, which is appended as a SQL NULL.
            if (StringUtils.isNotBlank(aaPosition)) {
              aaPos = VepUtils.parseVepPosition(aaPosition);
            }
            // AAREF and AAALT are left empty.
            transcriptAppender
                .beginRow()
                .append(rowId)
                .append(spdi.seq())
                .append(spdi.pos0())
                .append((short) spdi.del())
                .append(spdi.ins())
                .append(end)
                .append(transcriptId)
                .append(aaPos)
                .appendNull()
                .appendNull()
                .endRow();
          }
        }
      }
    }
  }

  /**
   * Maps the CSQ description to field positions, takes those of Feature and Protein_position,
   * collects the ids of all declared INFO lines and asks GuessReferenceService for the genome
   * version. The result is packed into one HeaderAnalysis.
   */
  private HeaderAnalysis analyzeHeader(VCFHeader header) {
    Integer transcriptCsqIndex = null;
    Integer aapositionIndex = null;

    VCFInfoHeaderLine headerForCsq = header.getInfoHeaderLine("CSQ");
    if (headerForCsq != null) {
      String description = headerForCsq.getDescription();
      Map<String, Integer> csqFieldPositions = VepUtils.parseVepCsqHeaderDescription(description);
      transcriptCsqIndex = csqFieldPositions.get("Feature");
      aapositionIndex = csqFieldPositions.get("Protein_position");
      // The two log messages depend on both indexes; appendSplitVariant still uses the Feature
      // index on its own.
      if (transcriptCsqIndex != null && aapositionIndex != null) {
        log.info(
            "Your VCF contains CSQ field. It will be used if you use transcript based annotations."
                + " Transcript index in CSQ: "
                + transcriptCsqIndex
                + ", aaposition index: "
                + aapositionIndex);
      } else {
        log.warn(
            "Your VCF contains CSQ field but it does not contain transcript or aaposition"
                + " information. It will NOT be used for transcript based annotations.");
      }
    } else {
      log.warn(
          "No CSQ field in VCF header, will not extract transcript information for transcript"
              + " based annotations.");
    }

    // ScanCounters uses this set to detect INFO keys that appear in records but are not declared
    // in the header.
    Set<String> definedInfoFields;
    if (header != null) {
      definedInfoFields =
          header.getInfoHeaderLines().stream()
              .map(VCFCompoundHeaderLine::getID)
              .collect(Collectors.toSet());
    } else {
      definedInfoFields = new HashSet<>();
    }

    GenomeVersion guessedReference = guessReferenceService.guessReferenceVersionFromHeader(header);
    return new HeaderAnalysis(transcriptCsqIndex, aapositionIndex, definedInfoFields, guessedReference);
  }

  /**
   * The counter values are always copied; sample names and INFO column types are set only when a
   * header is present.
   */
  private void populateFileInfo(
      VcfFileInfo fileInfo, VCFHeader header, GenomeVersion guessedReference, ScanCounters counters) {
    fileInfo.setGuessedReferenceVersion(guessedReference);
    fileInfo.setVariantCount(counters.variantCount());
    fileInfo.setEntriesCount(counters.entriesCount());
    fileInfo.setMissingInfoFields(counters.missingInfoFields());
    fileInfo.setHasMultiallelicVariants(counters.hasMultiallelic());
    fileInfo.setAllInfoFieldsDefined(counters.allInfoFieldsDefined());
    if (header != null) {
      fileInfo.setSampleNames(header.getSampleNamesInOrder());
      fileInfo.setInfoFields(
          header.getInfoHeaderLines().stream()
              .map(this::infoHeaderLineToColumnType)
              .collect(Collectors.toList()));
    }
  }

  /**
   * Plain CREATE TABLE fails if the table already exists; the error is logged and the null
   * argument is returned instead of an appender. The column order here must stay in step with the
   * append order in appendSplitVariant.
   */
  private DuckDBAppender createTableSpdi(DuckDBConnection conn, DuckDBAppender variantAppender) {
    try {
      String createTableQuery =
          String.format(
              "CREATE TABLE %s (%s %s, %s %s, %s %s, %s %s, %s %s, %s %s, %s %s);",
              TABLE_VARIANTS,
              TableColumn.ROW_NUMBER.getName(),
              TableColumn.ROW_NUMBER.getType(),
              TableColumn.SEQ.getName(),
              TableColumn.SEQ.getType().toString(),
              TableColumn.POS0.getName(),
              TableColumn.POS0.getType().toString(),
              TableColumn.DEL.getName(),
              TableColumn.DEL.getType().toString(),
              TableColumn.INS.getName(),
              TableColumn.INS.getType().toString(),
              TableColumn.END0.getName(),
              TableColumn.END0.getType().toString(),
              TableColumn.SVTYPE.getName(),
              TableColumn.SVTYPE.getType().toString());
      log.trace("Create table TABLE_VARIANTS: " + createTableQuery);
      conn.createStatement().execute(createTableQuery);
      // The appender writes into the table created just above, in the default schema main.
      variantAppender = conn.createAppender("main", TABLE_VARIANTS);
    } catch (Exception e) {
      log.error("Error creating table", e);
    }
    return variantAppender;
  }

  /**
   * Builds the cpra table and its appender; its columns must stay in the order appendSplitVariant
   * writes: row number, chromosome, 1-based position, reference, alt.
   */
  private DuckDBAppender createTableCpra(DuckDBConnection conn, DuckDBAppender cpraAppender) {
    try {
      String createTableQuery =
          String.format(
              "CREATE TABLE %s (%s %s, %s %s, %s %s, %s %s, %s %s);",
              TABLE_CPRA,
              TableColumn.ROW_NUMBER.getName(),
              TableColumn.ROW_NUMBER.getType(),
              TableColumn.CHR.getName(),
              TableColumn.CHR.getType().toString(),
              TableColumn.POS1.getName(),
              TableColumn.POS1.getType().toString(),
              TableColumn.REF.getName(),
              TableColumn.REF.getType().toString(),
              TableColumn.ALT.getName(),
              TableColumn.ALT.getType().toString());
      log.trace("Create table TABLE_CPRA: " + createTableQuery);
      conn.createStatement().execute(createTableQuery);
      cpraAppender = conn.createAppender("main", TABLE_CPRA);
    } catch (Exception e) {
      log.error("Error creating table", e);
    }
    return cpraAppender;
  }

  /**
   * Unlike the other three tables, this one uses CREATE OR REPLACE, so an existing transcripts
   * table is dropped and rebuilt instead of causing an error.
   */
  private DuckDBAppender createTableTranscripts(
      DuckDBConnection conn, DuckDBAppender transcriptAppender) {
    try {
      String query =
          String.format(
              "CREATE OR REPLACE TABLE %s (\n"
                  + "    %s %s,\n"
                  + "    %s %s,\n"
                  + "    %s %s,\n"
                  + "    %s %s,\n"
                  + "    %s %s,\n"
                  + "    %s %s,\n"
                  + "    %s %s,\n"
                  + "    %s %s,\n"
                  + "    %s %s,\n"
                  + "    %s %s\n"
                  + ");\n",
              TABLE_TRANSCRIPTS,
              TableColumn.ROW_NUMBER.getName(),
              TableColumn.ROW_NUMBER.getType(),
              TableColumn.SEQ.getName(),
              TableColumn.SEQ.getType().toString(),
              TableColumn.POS0.getName(),
              TableColumn.POS0.getType().toString(),
              TableColumn.DEL.getName(),
              TableColumn.DEL.getType().toString(),
              TableColumn.INS.getName(),
              TableColumn.INS.getType().toString(),
              TableColumn.END0.getName(),
              TableColumn.END0.getType().toString(),
              TableColumn.TRANSCRIPT_ID.getName(),
              TableColumn.TRANSCRIPT_ID.getType().toString(),
              TableColumn.AAPOS.getName(),
              TableColumn.AAPOS.getType().toString(),
              TableColumn.AAREF.getName(),
              TableColumn.AAREF.getType().toString(),
              TableColumn.AAALT.getName(),
              TableColumn.AAALT.getType().toString());
      log.trace("Create table TABLE_TRANSCRIPTS: " + query);
      conn.createStatement().execute(query);
      transcriptAppender = conn.createAppender("main", TABLE_TRANSCRIPTS);
    } catch (Exception e) {
      log.error("Error creating tables for annotations", e);
    }
    return transcriptAppender;
  }

  /**
   * Builds the flat_columns table; its column order must match the nine values appended per row in
   * appendSplitVariant.
   */
  private DuckDBAppender createTableFlatColumns(
      DuckDBConnection conn, DuckDBAppender flatColumnsAppender) {
    try {
      String createTableQuery =
          String.format(
              "CREATE TABLE %s (%s %s, %s %s, %s %s, %s %s, %s %s, %s %s, %s %s, %s %s, %s %s);",
              TABLE_FLAT_COLUMNS,
              TableColumn.ROW_NUMBER.getName(),
              TableColumn.ROW_NUMBER.getType(),
              TableColumn.QUAL.getName(),
              TableColumn.QUAL.getType().toString(),
              TableColumn.FILTER.getName(),
              TableColumn.FILTER.getType().toString(),
              TableColumn.RECORD_ID.getName(),
              TableColumn.RECORD_ID.getType().toString(),
              TableColumn.ZYGOSITY.getName(),
              TableColumn.ZYGOSITY.getType().toString(),
              TableColumn.ALT_DEPTH.getName(),
              TableColumn.ALT_DEPTH.getType().toString(),
              TableColumn.REF_DEPTH.getName(),
              TableColumn.REF_DEPTH.getType().toString(),
              TableColumn.DEPTH.getName(),
              TableColumn.DEPTH.getType().toString(),
              TableColumn.VAF.getName(),
              TableColumn.VAF.getType().toString());
      log.trace("Create table TABLE_FLAT_COLUMNS: " + createTableQuery);
      conn.createStatement().execute(createTableQuery);
      flatColumnsAppender = conn.createAppender("main", TABLE_FLAT_COLUMNS);
    } catch (Exception e) {
      log.error("Error creating table", e);
    }
    return flatColumnsAppender;
  }

  /**
   * Ignores null appenders and turns close failures into log entries, so callers in a finally
   * block never throw from here.
   */
  private void closeAppender(DuckDBAppender appender, String appenderName) {
    if (appender != null) {
      try {
        appender.close();
      } catch (Exception e) {
        log.error("Error closing " + appenderName, e);
      }
    }
  }

  /**
   * Maps htsjdk INFO types to column types: String and Character become STRING, Flag becomes
   * BOOLEAN, Float becomes DOUBLE, Integer becomes LONG, and any other type falls back to STRING.
   */
  private VcfColumn infoHeaderLineToColumnType(VCFInfoHeaderLine line) {
    VcfColumn column = new VcfColumn();
    column.setName(line.getID());
    ColumnType ct;
    switch (line.getType()) {
      case String -> ct = ColumnType.STRING;
      case Character -> ct = ColumnType.STRING;
      case Flag -> ct = ColumnType.BOOLEAN;
      case Float -> ct = ColumnType.DOUBLE;
      case Integer -> ct = ColumnType.LONG;
      default -> ct = ColumnType.STRING;
    }
    column.setColumnType(ct);
    return column;
  }

  /** Header-derived immutables rebuilt once per header and threaded into appender writes. */
  private record HeaderAnalysis(
      Integer transcriptCsqIndex,
      Integer aapositionIndex,
      Set<String> definedInfoFields,
      GenomeVersion guessedReference) {}

  /** Mutable counters updated per accepted {@link VariantContext} during a single scan pass. */
  private static final class ScanCounters {
    /**
     * Declared INFO ids from the header; ScanCounters only reads this set.
     */
    private final Set<String> definedInfoFields;
    /**
     * Remembers every INFO key already checked, so each distinct key is compared against the
     * header at most once per scan.
     */
    private final Set<String> seenInfoKeys = new HashSet<>();
    private final Set<String> missingInfoFields = new HashSet<>();
    /**
     * Multi-allelic records count once per alt allele; all other records, including those with no
     * alt, count as one.
     */
    private long variantCount = 0;
    private long entriesCount = 0;
    private boolean hasMultiallelic = false;
    /**
     * Starts true and only flips to false once an undeclared key is met; it never flips back.
     */
    private boolean allInfoFieldsDefined = true;

    ScanCounters(Set<String> definedInfoFields) {
      this.definedInfoFields = definedInfoFields;
    }

    /**
     * For a record with alts A, C and G, entriesCount rises by 1, variantCount by 3 and
     * hasMultiallelic becomes true; a single-alt or no-alt record adds 1 to each count.
     */
    void accumulate(VariantContext sourceVariant) {
      entriesCount++;
      int altCount = sourceVariant.getAlternateAlleles().size();
      if (altCount > 1) {
        // each alt allele counts as its own variant.
        variantCount += altCount;
        hasMultiallelic = true;
      } else {
        variantCount++;
      }

      // The attribute keys are the record's INFO keys; a key not in definedInfoFields is recorded
      // once in missingInfoFields.
      for (String infoKey : sourceVariant.getAttributes().keySet()) {
        if (seenInfoKeys.add(infoKey)) {
          if (!definedInfoFields.contains(infoKey)) {
            allInfoFieldsDefined = false;
            missingInfoFields.add(infoKey);
          }
        }
      }
    }

    long entriesCount() {
      return entriesCount;
    }

    long variantCount() {
      return variantCount;
    }

    boolean hasMultiallelic() {
      return hasMultiallelic;
    }

    boolean allInfoFieldsDefined() {
      return allInfoFieldsDefined;
    }

    /**
     * Returns the live set itself, which populateFileInfo hands to the file info.
     */
    Set<String> missingInfoFields() {
      return missingInfoFields;
    }
  }
}
