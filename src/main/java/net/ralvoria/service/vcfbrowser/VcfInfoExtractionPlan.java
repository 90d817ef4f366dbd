/*
 * Turns a VCF header into a fixed plan of table columns for INFO attributes and for the fields of
 * one per-transcript effect annotation attribute. fromHeader picks the effect source, CSQ before
 * ANN, and reads its field order from that header line's description. It then keeps, in curated
 * list order, the curated effect specs whose field is present. Each remaining INFO line yields one
 * column, or two for Number=R, labelled from the curated list or else from its own ID. Names are
 * made unique within each group, and tableColumns lists effect columns before INFO columns.
 */
package net.ralvoria.service.vcfbrowser;

import htsjdk.variant.vcf.VCFCompoundHeaderLine;
import htsjdk.variant.vcf.VCFHeader;
import htsjdk.variant.vcf.VCFHeaderLineCount;
import htsjdk.variant.vcf.VCFHeaderLineType;
import htsjdk.variant.vcf.VCFInfoHeaderLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.ralvoria.service.VepUtils;

/**
 * effectAttribute is CSQ, ANN or null; effectFormat lists the effect field names ordered by the
 * positions parsed from the header, so an index into it, as alleleFieldIndex returns, follows that
 * parsed order.
 */
public record VcfInfoExtractionPlan(
        List<VcfInfoExtractionPlan.InfoColumn> infoColumns,
        List<VcfInfoExtractionPlan.EffectColumn> effectColumns,
        String effectAttribute,
        List<String> effectFormat) {
  /**
   * Used both to look up the effect header line and to keep these attributes out of the INFO
   * columns.
   */
  private static final String CSQ = "CSQ";
  private static final String ANN = "ANN";

  /**
   * Curated labels and sort flags keyed by INFO ID; an ID absent here still becomes a column,
   * labelled with its ID and both sortable and filterable, while infoNoSort entries are filterable
   * but not sortable.
   */
  private static final List<InfoFieldSpec> IMPORTANT_INFO_FIELDS = List.of(
          info("AC", "AC"),
          info("AF", "AF"),
          info("AN", "AN"),
          info("DP", "DP"),
          info("MQ", "MQ"),
          info("QD", "QD"),
          info("FS", "FS"),
          info("SOR", "SOR"),
          info("MQRankSum", "MQ Rank Sum"),
          info("ReadPosRankSum", "Read Pos Rank Sum"),
          info("BaseQRankSum", "BaseQ Rank Sum"),
          info("ExcessHet", "Excess Het"),
          info("InbreedingCoeff", "Inbreeding Coeff"),
          info("MLEAC", "MLE AC"),
          info("MLEAF", "MLE AF"),
          infoNoSort("END", "End"),
          infoNoSort("SVTYPE", "SV Type"),
          infoNoSort("SVLEN", "SV Len"),
          infoNoSort("CIPOS", "CI Pos"),
          infoNoSort("CIEND", "CI End"),
          infoNoSort("IMPRECISE", "Imprecise"),
          infoNoSort("SOMATIC", "Somatic"),
          info("SOMATIC_SCORE", "Somatic score"),
          infoNoSort("SOMATIC_SIGN", "Somatic sign"),
          info("target_distance", "Target distance"),
          info("ZGM_vcf_sc", "ZGM source count"),
          info("ZGM_vcf_sf", "ZGM source fraction"),
          info("ZGM_vcf_sn", "ZGM source number"),
          infoNoSort("ZGM_vcf_sources", "ZGM sources"),
          info("HC_AC", "HC AC"),
          info("HC_AF", "HC AF"),
          info("HC_AN", "HC AN"),
          info("HC_DP", "HC DP"),
          info("HC_MQ", "HC MQ"),
          info("HC_QD", "HC QD"),
          info("HC_FS", "HC FS"),
          info("HC_SOR", "HC SOR"),
          info("HC_MQRankSum", "HC MQ Rank Sum"),
          info("HC_ReadPosRankSum", "HC Read Pos Rank Sum"),
          info("HC_BaseQRankSum", "HC BaseQ Rank Sum"),
          info("HC_ExcessHet", "HC Excess Het"),
          info("HC_MLEAC", "HC MLE AC"),
          info("HC_MLEAF", "HC MLE AF"),
          info("FB_AC", "FB AC"),
          info("FB_AF", "FB AF"),
          info("FB_AN", "FB AN"),
          info("FB_AO", "FB AO"),
          info("FB_DP", "FB DP"),
          info("FB_DPB", "FB DPB"),
          info("FB_QA", "FB QA"),
          info("FB_QR", "FB QR"),
          info("FB_RO", "FB RO"),
          infoNoSort("FB_TYPE", "FB Type"),
          info("FB_MQM", "FB MQM"),
          info("FB_MQMR", "FB MQMR"),
          info("FB_SAF", "FB SAF"),
          info("FB_SAR", "FB SAR"),
          info("FB_SRF", "FB SRF"),
          info("FB_SRR", "FB SRR"),
          infoNoSort("MU_AS_FilterStatus", "MU Filter status"),
          info("MU_DP", "MU DP"),
          info("MU_TLOD", "MU TLOD"),
          info("MU_POPAF", "MU POPAF"),
          info("MU_GERMQ", "MU GermQ"),
          info("MU_ECNT", "MU ECNT"),
          info("MU_ECNTH", "MU ECNTH"),
          infoNoSort("MU_MBQ", "MU MBQ"),
          infoNoSort("MU_MMQ", "MU MMQ"),
          info("MU_MPOS", "MU MPOS"),
          info("MU_StrandAltFrv", "MU Strand Alt F"),
          info("MU_StrandAltRev", "MU Strand Alt R"),
          info("MU_StrandRefFrv", "MU Strand Ref F"),
          info("MU_StrandRefRev", "MU Strand Ref R"),
          info("MMCNT1", "MMCNT1"),
          info("MMCNT2", "MMCNT2"),
          info("MMCNT3", "MMCNT3"));

  /**
   * Maps CSQ field names to column name, label, role, sortable and filterable; only entries whose
   * field occurs in the parsed format become columns, and in this list's order rather than the
   * header's.
   */
  private static final List<EffectFieldSpec> VEP_EFFECT_FIELDS = List.of(
          effect("Allele", "annotationAllele", "Allele", null, false, true),
          effect("Consequence", "consequence", "Consequence", "CONSEQUENCE", true, true),
          effect("IMPACT", "impact", "Impact", "FUNCTIONAL_CLASS", true, true),
          effect("SYMBOL", "gene", "Gene", "GENE_SYMBOL", true, true),
          effect("Gene", "geneId", "Gene ID", "GENE_ID", true, true),
          effect("Feature_type", "featureType", "Feature type", null, true, true),
          effect("Feature", "transcript", "Transcript", "TRANSCRIPT_ID", true, true),
          effect("BIOTYPE", "biotype", "Biotype", null, true, true),
          effect("EXON", "exon", "Exon", "EXON_NUMBER", true, true),
          effect("INTRON", "intron", "Intron", "INTRON_NUMBER", true, true),
          effect("HGVSc", "hgvsc", "HGVSc", "HGVS_C", false, true),
          effect("HGVSp", "hgvsp", "HGVSp", "HGVS_P", false, true),
          effect("cDNA_position", "cdnaPosition", "cDNA pos", null, true, true),
          effect("CDS_position", "cdsPosition", "CDS pos", null, true, true),
          effect("Protein_position", "proteinPosition", "Protein pos", null, true, true),
          effect("Amino_acids", "aminoAcids", "Amino acids", null, false, true),
          effect("Codons", "codons", "Codons", null, false, false),
          effect("Existing_variation", "existingVariation", "Existing variation", "DBSNP_ID", false, true),
          effect("DISTANCE", "distance", "Distance", null, true, true),
          effect("STRAND", "strand", "Strand", null, true, true),
          effect("VARIANT_CLASS", "variantClass", "Variant class", "VARIANT_TYPE", true, true),
          effect("HGNC_ID", "hgncId", "HGNC ID", "GENE_HGNC_ID", true, true),
          effect("CANONICAL", "canonical", "Canonical", null, true, true),
          effect("MANE", "mane", "MANE", null, true, true),
          effect("MANE_SELECT", "maneSelect", "MANE Select", null, true, true),
          effect("MANE_PLUS_CLINICAL", "manePlusClinical", "MANE Plus Clinical", null, true, true),
          effect("ENSP", "ensp", "ENSP", null, true, true),
          effect("SOURCE", "annotationSource", "Annotation source", null, true, true),
          effect("CLIN_SIG", "clinSig", "ClinSig", "CLINICAL_SIGNIFICANCE", false, true),
          effect("SOMATIC", "csqSomatic", "CSQ somatic", null, false, true),
          effect("PHENO", "pheno", "Pheno", "PHENOTYPE", false, true),
          effect("PUBMED", "pubmed", "PubMed", null, false, false),
          effect("SpliceRegion", "spliceRegion", "Splice region", null, false, true));

  /**
   * ANN field names mapped onto the same column names and roles as the matching CSQ entries
   * (consequence, impact, gene and so on), so either source yields alike columns; Rank feeds the
   * exon column.
   */
  private static final List<EffectFieldSpec> SNPEFF_EFFECT_FIELDS = List.of(
          effect("Allele", "annotationAllele", "Allele", null, false, true),
          effect("Annotation", "consequence", "Consequence", "CONSEQUENCE", true, true),
          effect("Annotation_Impact", "impact", "Impact", "FUNCTIONAL_CLASS", true, true),
          effect("Gene_Name", "gene", "Gene", "GENE_SYMBOL", true, true),
          effect("Gene_ID", "geneId", "Gene ID", "GENE_ID", true, true),
          effect("Feature_Type", "featureType", "Feature type", null, true, true),
          effect("Feature_ID", "transcript", "Transcript", "TRANSCRIPT_ID", true, true),
          effect("Transcript_BioType", "biotype", "Biotype", null, true, true),
          effect("Rank", "exon", "Rank", "EXON_NUMBER", true, true),
          effect("HGVS.c", "hgvsc", "HGVSc", "HGVS_C", false, true),
          effect("HGVS.p", "hgvsp", "HGVSp", "HGVS_P", false, true),
          effect("cDNA.pos / cDNA.length", "cdnaPosition", "cDNA pos", null, true, true),
          effect("CDS.pos / CDS.length", "cdsPosition", "CDS pos", null, true, true),
          effect("AA.pos / AA.length", "proteinPosition", "Protein pos", null, true, true),
          effect("Distance", "distance", "Distance", null, true, true),
          effect("ERRORS / WARNINGS / INFO", "annotationWarnings", "Annotation warnings", null, false, false));

  /**
   * Null lists become empty and others are copied with List.copyOf, which rejects null elements;
   * effectAttribute alone may stay null.
   */
  public VcfInfoExtractionPlan {
    infoColumns = infoColumns == null ? List.of() : List.copyOf(infoColumns);
    effectColumns = effectColumns == null ? List.of() : List.copyOf(effectColumns);
    effectFormat = effectFormat == null ? List.of() : List.copyOf(effectFormat);
  }

  public static VcfInfoExtractionPlan empty() {
    return new VcfInfoExtractionPlan(List.of(), List.of(), null, List.of());
  }

  public static VcfInfoExtractionPlan fromHeader(VCFHeader header) {
    if (header == null) {
      return empty();
    }

    var effectPlan = effectPlan(header);
    var infoColumns = infoColumns(header);
    return new VcfInfoExtractionPlan(infoColumns, effectPlan.columns(), effectPlan.attribute(), effectPlan.format());
  }

  /**
   * Effect columns come first, then INFO columns, each group in its plan order; the result is
   * unmodifiable.
   */
  public List<VcfTableColumn> tableColumns() {
    var columns = new ArrayList<VcfTableColumn>();
    effectColumns.forEach(column -> columns.add(column.toTableColumn()));
    infoColumns.forEach(column -> columns.add(column.toTableColumn()));
    return List.copyOf(columns);
  }

  /**
   * False for a header without CSQ or ANN, for a CSQ description that parsed to no fields, or when
   * no curated field matched the format.
   */
  public boolean hasEffectColumns() {
    return effectAttribute != null && !effectFormat.isEmpty() && !effectColumns.isEmpty();
  }

  /**
   * Returns -1 when the format has no Allele field.
   */
  public int alleleFieldIndex() {
    return effectFormat.indexOf("Allele");
  }

  private static List<InfoColumn> infoColumns(VCFHeader header) {
    var columns = new ArrayList<InfoColumn>();
    var usedColumnNames = new LinkedHashSet<String>();
    var curatedSpecs = IMPORTANT_INFO_FIELDS.stream()
            .collect(Collectors.toMap(InfoFieldSpec::id, spec -> spec));
    // Sorting by ID makes column order, and which of two clashing IDs gets the plain name,
    // independent of header order: "A.B" and "A_B" both sanitize to info_a_b, and "A.B" sorts
    // first ('.' before '_'), so "A_B" gets info_a_b_2.
    header.getInfoHeaderLines().stream()
            .filter(line -> !line.getID().equals(CSQ) && !line.getID().equals(ANN))
            .sorted(Comparator.comparing(VCFCompoundHeaderLine::getID))
            .forEach(line -> {
              // Uncurated IDs use the ID as label with both flags on.
              var spec = curatedSpecs.getOrDefault(line.getID(), info(line.getID(), line.getID()));
              addInfoColumn(columns, usedColumnNames, line, spec);
            });
    return List.copyOf(columns);
  }

  private static void addInfoColumn(
          List<InfoColumn> columns,
          Set<String> usedColumnNames,
          VCFInfoHeaderLine line,
          InfoFieldSpec spec) {
    var description = line.getDescription();
    // Number=R carries one value per allele, reference first; it is split into a reference column
    // (valueIndex 0) and a column for the first alternate value (valueIndex 1). An ID "AD" gives
    // info_ad_ref and info_ad_alt, both scalar, typed per element.
    if (line.getCountType() == VCFHeaderLineCount.R) {
      var baseColName = columnNameForInfo(spec.id());
      // Each half is made unique on its own, so either may gain a numeric suffix independently.
      var refColName = uniqueColumnName(baseColName + "_ref", usedColumnNames);
      var altColName = uniqueColumnName(baseColName + "_alt", usedColumnNames);
      var type = typeForInfoScalar(line);
      var role = roleForInfo(spec.id());
      columns.add(new InfoColumn(spec.id(), refColName, spec.label() + " (Ref)", type, role, templateForType(type), description, spec.sortable(), spec.filterable(), true, 0));
      columns.add(new InfoColumn(spec.id(), altColName, spec.label() + " (Alt)", type, role, templateForType(type), description, spec.sortable(), spec.filterable(), true, 1));
      return;
    }

    // All other counts yield one column whose valueIndex -1 marks the value as taken whole; its
    // type may be an array when the count is not scalar.
    var columnName = uniqueColumnName(columnNameForInfo(spec.id()), usedColumnNames);
    columns.add(new InfoColumn(
            spec.id(),
            columnName,
            spec.label(),
            typeForInfo(line),
            roleForInfo(spec.id()),
            templateForType(typeForInfo(line)),
            description,
            spec.sortable(),
            spec.filterable(),
            scalarInfoValue(line),
            -1));
  }

  /**
   * CSQ is checked first, so a header with both ignores ANN. CSQ has no default format: an
   * unparseable description leaves it with no columns, while ANN falls back to the standard
   * sixteen fields.
   */
  private static EffectPlan effectPlan(VCFHeader header) {
    var csq = header.getInfoHeaderLine(CSQ);
    if (csq != null) {
      var format = parseFormat(csq.getDescription(), List.of());
      return new EffectPlan(CSQ, format, effectColumns(format, VEP_EFFECT_FIELDS));
    }

    var ann = header.getInfoHeaderLine(ANN);
    if (ann != null) {
      var format = parseFormat(ann.getDescription(), defaultSnpEffFormat());
      return new EffectPlan(ANN, format, effectColumns(format, SNPEFF_EFFECT_FIELDS));
    }

    return new EffectPlan(null, List.of(), List.of());
  }

  /**
   * Walks the spec list, not the format, so unknown format fields are dropped and output order is
   * the spec order; type and template are always STRING.
   */
  private static List<EffectColumn> effectColumns(List<String> format, List<EffectFieldSpec> specs) {
    if (format.isEmpty()) {
      return List.of();
    }
    var available = new LinkedHashSet<>(format);
    var usedColumnNames = new LinkedHashSet<String>();
    var columns = new ArrayList<EffectColumn>();
    for (var spec : specs) {
      if (!available.contains(spec.sourceField())) {
        continue;
      }
      var columnName = uniqueColumnName(spec.columnName(), usedColumnNames);
      columns.add(new EffectColumn(spec.sourceField(), columnName, spec.label(), "STRING", spec.role(), "STRING", spec.sortable(), spec.filterable()));
    }
    return List.copyOf(columns);
  }

  /**
   * VepUtils returns field name to position; entries are sorted by position and only names kept,
   * so {Consequence=1, Allele=0} gives [Allele, Consequence]. Only an empty result falls back.
   */
  private static List<String> parseFormat(String description, List<String> fallback) {
    var fieldPositions = VepUtils.parseVepCsqHeaderDescription(description);
    if (fieldPositions.isEmpty()) {
      return fallback;
    }
    return fieldPositions.entrySet().stream()
            .sorted(Map.Entry.comparingByValue())
            .map(Map.Entry::getKey)
            .toList();
  }

  private static List<String> defaultSnpEffFormat() {
    return List.of(
            "Allele", "Annotation", "Annotation_Impact", "Gene_Name", "Gene_ID", "Feature_Type",
            "Feature_ID", "Transcript_BioType", "Rank", "HGVS.c", "HGVS.p", "cDNA.pos / cDNA.length",
            "CDS.pos / CDS.length", "AA.pos / AA.length", "Distance", "ERRORS / WARNINGS / INFO");
  }

  /**
   * Element type for the two Number=R halves; flags and strings both map to STRING here.
   */
  private static String typeForInfoScalar(VCFInfoHeaderLine line) {
    var type = line.getType();
    if (type == VCFHeaderLineType.Integer) {
      return "INTEGER";
    }
    if (type == VCFHeaderLineType.Float) {
      return "FLOAT";
    }
    return "STRING";
  }

  /**
   * Flag becomes BOOLEAN first; then, for example, Number=2 Integer gives INTEGER_ARRAY, while
   * Number=A Float gives FLOAT because Number=A counts as scalar.
   */
  private static String typeForInfo(VCFInfoHeaderLine line) {
    var type = line.getType();
    if (type == VCFHeaderLineType.Flag) {
      return "BOOLEAN";
    }
    if (!scalarInfoValue(line)) {
      if (type == VCFHeaderLineType.Integer) {
        return "INTEGER_ARRAY";
      }
      if (type == VCFHeaderLineType.Float) {
        return "FLOAT_ARRAY";
      }
      return "STRING_ARRAY";
    }
    if (type == VCFHeaderLineType.Integer) {
      return "INTEGER";
    }
    if (type == VCFHeaderLineType.Float) {
      return "FLOAT";
    }
    return "STRING";
  }

  /**
   * Scalar means a flag, Number=A, or a fixed count of exactly one; G, R, unbounded and other
   * fixed counts are not.
   */
  private static boolean scalarInfoValue(VCFInfoHeaderLine line) {
    if (line.getType() == VCFHeaderLineType.Flag) {
      return true;
    }
    var countType = line.getCountType();
    return countType == VCFHeaderLineCount.A
            || (countType == VCFHeaderLineCount.INTEGER && line.getCount() == 1);
  }

  /**
   * Matches the upper-cased ID exactly or by underscore suffix, so "HC_AF" and an uncurated
   * "gnomad_af" both get ALLELE_FREQUENCY, while "MLEAF" gets none. _AO and _RO match only as
   * suffixes; unmatched IDs yield null.
   */
  private static String roleForInfo(String id) {
    var normalized = id.toUpperCase(Locale.ROOT);
    if (normalized.equals("AF") || normalized.endsWith("_AF")) {
      return "ALLELE_FREQUENCY";
    }
    if (normalized.equals("AC") || normalized.endsWith("_AC")) {
      return "ALLELE_COUNT";
    }
    if (normalized.equals("AN") || normalized.endsWith("_AN")) {
      return "ALLELE_NUMBER";
    }
    if (normalized.equals("DP") || normalized.endsWith("_DP")) {
      return "READ_DEPTH";
    }
    if (normalized.endsWith("_AO")) {
      return "ALTERNATE_READ_DEPTH";
    }
    if (normalized.endsWith("_RO")) {
      return "REFERENCE_READ_DEPTH";
    }
    if (normalized.equals("END")) {
      return "END";
    }
    if (normalized.equals("SVTYPE")) {
      return "SV_TYPE";
    }
    return null;
  }

  /**
   * Array and BOOLEAN types fall through to STRING.
   */
  private static String templateForType(String type) {
    return switch (type) {
      case "FLOAT" -> "FLOAT";
      case "INTEGER" -> "INTEGER";
      default -> "STRING";
    };
  }

  /**
   * Each run of characters outside A–Z, a–z and 0–9, underscores included, becomes one underscore;
   * edge underscores are trimmed and the result lower-cased. "HC.AF-x" gives info_hc_af_x, and an
   * ID made only of such characters gives info_field.
   */
  private static String columnNameForInfo(String id) {
    var sanitized = id.replaceAll("[^A-Za-z0-9]+", "_");
    sanitized = sanitized.replaceAll("(^_+|_+$)", "");
    sanitized = sanitized.toLowerCase(Locale.ROOT);
    return "info_" + (sanitized.isBlank() ? "field" : sanitized);
  }

  /**
   * add both tests and records the name, so the set grows with each call; a taken info_dp becomes
   * info_dp_2, then info_dp_3. The returned string is the interned instance.
   */
  private static String uniqueColumnName(String preferredName, Set<String> usedColumnNames) {
    var name = preferredName;
    var suffix = 2;
    while (!usedColumnNames.add(name)) {
      name = preferredName + "_" + suffix;
      suffix++;
    }
    return name.intern();
  }

  private static InfoFieldSpec info(String id, String label) {
    return new InfoFieldSpec(id, label, true, true);
  }

  private static InfoFieldSpec infoNoSort(String id, String label) {
    return new InfoFieldSpec(id, label, false, true);
  }

  private static EffectFieldSpec effect(
          String sourceField,
          String columnName,
          String label,
          String role,
          boolean sortable,
          boolean filterable) {
    return new EffectFieldSpec(sourceField, columnName, label, role, sortable, filterable);
  }

  /**
   * attributeName is the INFO ID; valueIndex is 0 or 1 for the Number=R halves and -1 otherwise.
   */
  public record InfoColumn(
          String attributeName,
          String columnName,
          String label,
          String type,
          String role,
          String template,
          String description,
          boolean sortable,
          boolean filterable,
          boolean scalar,
          int valueIndex) {
    /**
     * Keeps the header description but drops attributeName, scalar and valueIndex, which matter
     * only for reading values.
     */
    VcfTableColumn toTableColumn() {
      return new VcfTableColumn(columnName, label, type, role, template, description, sortable, filterable);
    }
  }

  /**
   * sourceField names a field in the plan's effectFormat.
   */
  public record EffectColumn(
          String sourceField,
          String columnName,
          String label,
          String type,
          String role,
          String template,
          boolean sortable,
          boolean filterable) {
    /**
     * Effect columns carry no description.
     */
    VcfTableColumn toTableColumn() {
      return new VcfTableColumn(columnName, label, type, role, template, sortable, filterable);
    }
  }

  /**
   * Holds the chosen attribute, its field order and the matching columns before they are spread
   * into the plan.
   */
  private record EffectPlan(String attribute, List<String> format, List<EffectColumn> columns) {
  }

  private record InfoFieldSpec(String id, String label, boolean sortable, boolean filterable) {
  }

  private record EffectFieldSpec(
          String sourceField,
          String columnName,
          String label,
          String role,
          boolean sortable,
          boolean filterable) {
  }
}
