/*
 * Flattens one htsjdk VariantContext into an insertion-ordered map from column name to value, one
 * map per table row. The full toRow overload writes the site columns first, then the normalized
 * variant key columns from ApiConverter.toSpdi, then the chosen effect annotation columns, then
 * one default sample's genotype columns, then per-sample prefixed genotype columns, and last the
 * planned INFO columns. The shorter overloads fill absent arguments with empty maps and empty
 * plans. INFO and FORMAT values share one conversion path: it picks a list element or splits comma
 * text, parses by the declared type, and turns blank or "." into null.
 */
package net.ralvoria.service.vcfbrowser;

import htsjdk.variant.variantcontext.Allele;
import htsjdk.variant.variantcontext.Genotype;
import htsjdk.variant.variantcontext.GenotypeType;
import htsjdk.variant.variantcontext.VariantContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import net.ralvoria.service.ApiConverter;
import net.ralvoria.service.VepUtils;
import net.ralvoria.service.model.FlatVariantFields;
import net.ralvoria.service.model.SeqPosDelIns;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class VcfRowMapper {

  /**
   * Used only to derive the normalized sequence, position, deleted and inserted key of a biallelic
   * sequence variant.
   */
  private final ApiConverter apiConverter;

  public Map<String, Object> toRow(int rowNumber, VariantContext vc, List<String> sampleNames) {
    // The first sample becomes the default genotype sample. With no samples it is null, and no
    // sample columns are written.
    String defaultSample = sampleNames.isEmpty() ? null : sampleNames.getFirst();
    return toRow(rowNumber, vc, sampleNames, defaultSample, Map.of(), VcfInfoExtractionPlan.empty());
  }

  public Map<String, Object> toRow(
      int rowNumber,
      VariantContext vc,
      List<String> sampleNames,
      String defaultGenotypeSample,
      Map<String, String> sampleColumns) {
    // Adds no INFO, effect or FORMAT columns, only the fixed site and genotype columns.
    return toRow(
        rowNumber, vc, sampleNames, defaultGenotypeSample, sampleColumns, VcfInfoExtractionPlan.empty(), VcfFormatExtractionPlan.empty());
  }

  public Map<String, Object> toRow(
      int rowNumber,
      VariantContext vc,
      List<String> sampleNames,
      String defaultGenotypeSample,
      Map<String, String> sampleColumns,
      VcfInfoExtractionPlan infoExtractionPlan) {
    return toRow(
        rowNumber,
        vc,
        sampleNames,
        defaultGenotypeSample,
        sampleColumns,
        infoExtractionPlan,
        VcfFormatExtractionPlan.empty());
  }

  /**
   * vc, sampleNames and sampleColumns must be non-null. Only the two plans may be null, and they
   * fall back to empty plans. sampleColumns maps a sample name to the prefix used in that sample's
   * column names.
   */
  public Map<String, Object> toRow(
      int rowNumber,
      VariantContext vc,
      List<String> sampleNames,
      String defaultGenotypeSample,
      Map<String, String> sampleColumns,
      VcfInfoExtractionPlan vepExtractionPlan,
      VcfFormatExtractionPlan formatExtractionPlan) {
    var infoPlan = vepExtractionPlan == null ? VcfInfoExtractionPlan.empty() : vepExtractionPlan;
    var gtPlan = formatExtractionPlan == null ? VcfFormatExtractionPlan.empty() : formatExtractionPlan;
    // The initial capacity is sized so the map need not rehash at the default 0.75 load factor: 24
    // base entries plus the planned columns, with each FORMAT column counted once for the default
    // sample and once per prefixed sample. For example, 2 effect, 3 INFO and 1 FORMAT column with
    // 2 prefixed samples gives (24+2+3+1*3)/0.75+1 = 43.
    var row =
        new LinkedHashMap<String, Object>(
            (int)
                ((24
                    + infoPlan.effectColumns().size()
                    + infoPlan.infoColumns().size()
                    + gtPlan.formatColumns().size() * (1 + sampleColumns.size()))
                    / 0.75f
                    + 1));

    row.put("_row_number", rowNumber);
    row.put("chromosome", vc.getContig());
    // getStart is the 1-based VCF POS.
    row.put("position", vc.getStart());
    row.put("id", vc.hasID() ? vc.getID() : ".");
    row.put("ref", vc.getReference().getDisplayString());
    row.put("alt", formatAlt(vc.getAlternateAlleles()));
    // Null when the record has no QUAL, otherwise the Phred-scaled quality.
    row.put("qual", vc.hasLog10PError() ? vc.getPhredScaledQual() : null);
    row.put("filter", formatFilters(vc));
    row.put("variantType", vc.getType().name());

    appendVariantKeys(row, vc);
    appendEffectFields(row, vc, infoPlan);

    // Genotype values are filled only when the default sample has a genotype in this record. If
    // samples exist but the default one is null or absent, the same keys are written with nulls so
    // that rows keep one column set. With no samples at all, no sample keys appear.
    if (defaultGenotypeSample != null && vc.hasGenotype(defaultGenotypeSample)) {
      Genotype gt = vc.getGenotype(defaultGenotypeSample);
      row.put("sample", gt.getSampleName());
      row.put("genotype", originalGenotype(vc, gt));
      row.put("zygosity", zygosity(gt));
      row.put("readDepth", gt.hasDP() ? gt.getDP() : null);
      row.put("genotypeQuality", gt.hasGQ() ? gt.getGQ() : null);
      putAlleleDepth(row, "alleleDepthRef", "alleleDepthAlt", gt);
      // A null prefix keeps the FORMAT column names unsuffixed.
      appendFormatColumns(row, gt, gtPlan, null);
    } else if (!sampleNames.isEmpty()) {
      row.put("sample", defaultGenotypeSample);
      row.put("genotype", null);
      row.put("zygosity", null);
      row.put("readDepth", null);
      row.put("genotypeQuality", null);
      row.put("alleleDepthRef", null);
      row.put("alleleDepthAlt", null);
      appendFormatColumns(row, null, gtPlan, null);
    }

    // Each entry adds gt_, zyg_, dp_, gq_ and ad_ columns named with its prefix. A sample without
    // a genotype in this record gets nulls in all of them.
    for (var sc : sampleColumns.entrySet()) {
      String sampleName = sc.getKey();
      String prefix = sc.getValue();
      Genotype gt = vc.hasGenotype(sampleName) ? vc.getGenotype(sampleName) : null;
      row.put("gt_" + prefix, gt == null ? null : originalGenotype(vc, gt));
      row.put("zyg_" + prefix, gt == null ? null : zygosity(gt));
      row.put("dp_" + prefix, (gt != null && gt.hasDP()) ? gt.getDP() : null);
      row.put("gq_" + prefix, (gt != null && gt.hasGQ()) ? gt.getGQ() : null);
      putAlleleDepth(row, "ad_" + prefix + "_ref", "ad_" + prefix + "_alt", gt);
      appendFormatColumns(row, gt, gtPlan, prefix);
    }

    // INFO columns are put last, so they come last in the map's iteration order.
    appendInfoFields(row, vc, infoPlan);

    return row;
  }

  /**
   * Rebuilds GT as indices into the record's allele list (0 for the reference, 1 and up for the
   * alternates), joined by "|" when phased and "/" otherwise. No-calls and alleles not found in
   * the record become ".". For example, a phased ref plus second alt gives "0|2". An empty allele
   * list falls back to htsjdk's genotype string.
   */
  private static String originalGenotype(VariantContext vc, Genotype gt) {
    var alleles = gt.getAlleles();
    if (alleles.isEmpty()) return gt.getGenotypeString(false);
    String sep = gt.isPhased() ? "|" : "/";
    var sb = new StringBuilder();
    for (int i = 0; i < alleles.size(); i++) {
      if (i > 0) sb.append(sep);
      var a = alleles.get(i);
      if (a.isNoCall()) {
        sb.append('.');
      } else {
        int idx = vc.getAlleleIndex(a);
        sb.append(idx < 0 ? "." : Integer.toString(idx));
      }
    }
    return sb.toString();
  }

  /**
   * Returns the enum name, or null when classification gives no type.
   */
  private static String zygosity(Genotype genotype) {
    var gtType = FlatVariantFields.classifyZygosity(genotype);
    return gtType == null ? null : gtType.name();
  }

  /**
   * Joins the display strings with commas. An empty list gives "".
   */
  private String formatAlt(List<Allele> alleles) {
    if (alleles.size() == 1) {
      return alleles.get(0).getDisplayString();
    }
    return alleles.stream().map(Allele::getDisplayString).collect(Collectors.joining(","));
  }

  /**
   * Gives "." when no filters were applied, "PASS" when they were applied and none failed,
   * otherwise the failed filter names sorted and joined by ";". Sorting makes the text independent
   * of set order: {q10, LowQual} gives "LowQual;q10".
   */
  private String formatFilters(VariantContext vc) {
    if (!vc.filtersWereApplied()) return ".";
    if (!vc.isFiltered()) return "PASS";
    return vc.getFilters().stream().sorted().collect(Collectors.joining(";"));
  }

  /**
   * All five keys are first set to null, so every row has them even when no key can be derived.
   */
  private void appendVariantKeys(Map<String, Object> row, VariantContext vc) {
    row.put("_seq", null);
    row.put("_pos", null);
    row.put("_del", null);
    row.put("_ins", null);
    row.put("_end", null);

    // Only sites with exactly one alternate allele get a key.
    if (vc.getAlternateAlleles().size() != 1) {
      return;
    }

    // Symbolic, breakend and placeholder alleles carry no literal bases to normalize.
    if (!hasSequence(vc.getReference()) || !hasSequence(vc.getAlternateAllele(0))) {
      return;
    }

    var spdi = apiConverter.toSpdi(vc);
    if (spdi == null) return;

    row.put("_seq", spdi.seq());
    row.put("_pos", spdi.pos0());
    row.put("_del", spdi.del());
    row.put("_ins", spdi.ins());
    row.put("_end", spdiEnd(spdi));
  }

  /**
   * For a deletion the end is pos0 plus the deleted length: pos0 100 with del 3 gives 103. A pure
   * insertion gives pos0+2, and anything else gives pos0.
   */
  private int spdiEnd(SeqPosDelIns spdi) {
    if (spdi.del() != 0) return spdi.pos0() + spdi.del();
    if (blankToNull(spdi.ins()) != null) return spdi.pos0() + 2;
    return spdi.pos0();
  }

  /**
   * Rejects null, symbolic, breakpoint and single-breakend alleles, and display strings that are
   * empty, "*", "." or start with "<".
   */
  private boolean hasSequence(Allele allele) {
    if (allele == null || allele.isSymbolic() || allele.isBreakpoint() || allele.isSingleBreakend()) {
      return false;
    }
    var display = allele.getDisplayString();
    return display != null
        && !display.isEmpty()
        && !display.equals("*")
        && !display.equals(".")
        && !display.startsWith("<");
  }

  /**
   * All effect columns come from one annotation entry, so fields from different entries never mix.
   * Fields missing from that entry become null.
   */
  private void appendEffectFields(
      Map<String, Object> row, VariantContext vc, VcfInfoExtractionPlan infoExtractionPlan) {
    if (!infoExtractionPlan.hasEffectColumns()) return;

    var effect = firstEffectMap(vc, infoExtractionPlan);
    for (var column : infoExtractionPlan.effectColumns()) {
      row.put(column.columnName(), blankToNull(effect.get(column.sourceField())));
    }
  }

  /**
   * Picks the annotation entry whose allele field equals the single ALT. It falls back to the
   * first entry when the site is multiallelic, no allele field index is set, or nothing matches.
   * It returns an empty map when the attribute is absent or has no non-blank entry.
   */
  private Map<String, String> firstEffectMap(
      VariantContext vc, VcfInfoExtractionPlan infoExtractionPlan) {
    var raw = vc.getAttribute(infoExtractionPlan.effectAttribute());
    var effectValues = effectAttributeValues(raw);
    if (effectValues.isEmpty()) return Map.of();

    var effectFormat = infoExtractionPlan.effectFormat();
    String alt =
        vc.getAlternateAlleles().size() == 1
            ? vc.getAlternateAllele(0).getDisplayString()
            : null;
    int alleleFieldIdx = infoExtractionPlan.alleleFieldIndex();
    String firstValue = effectValues.getFirst();
    if (alt == null || alleleFieldIdx < 0) {
      return VepUtils.mapPipeDelimitedAnnotation(firstValue, effectFormat);
    }

    for (String effectValue : effectValues) {
      String annotationAlt = VepUtils.pipeFieldAt(effectValue, alleleFieldIdx);
      if (alleleMatches(alt, annotationAlt)) {
        return VepUtils.mapPipeDelimitedAnnotation(effectValue, effectFormat);
      }
    }
    return VepUtils.mapPipeDelimitedAnnotation(firstValue, effectFormat);
  }

  /**
   * Accepts a list or a single value, and splits each element on commas. For example, one string
   * "a|b,c|d" yields two entries.
   */
  private List<String> effectAttributeValues(Object raw) {
    if (raw == null) return List.of();

    var values = new ArrayList<String>();
    if (raw instanceof List<?> list) {
      for (var value : list) {
        addEffectAttributeValue(values, value);
      }
    } else {
      addEffectAttributeValue(values, raw);
    }
    return List.copyOf(values);
  }

  private void addEffectAttributeValue(List<String> values, Object raw) {
    // String.valueOf lets non-string attribute values through. Blank and "." values are dropped.
    String text = blankToNull(String.valueOf(raw));
    if (text == null) return;

    for (String part : text.split(",", -1)) {
      String value = blankToNull(part);
      if (value != null) {
        values.add(value);
      }
    }
  }

  private boolean alleleMatches(String alt, String annotationAlt) {
    return alt != null && alt.equals(annotationAlt);
  }

  /**
   * Takes the first list element, then the text before its first comma: "5,7" gives "5". An empty
   * list, blank text or "." gives null.
   */
  private String firstAttributeValue(Object raw) {
    if (raw == null) return null;
    Object first = raw;
    if (raw instanceof List<?> list) {
      if (list.isEmpty()) return null;
      first = list.getFirst();
    }

    String text = blankToNull(String.valueOf(first));
    if (text == null) return null;

    int comma = text.indexOf(',');
    return comma >= 0 ? blankToNull(text.substring(0, comma)) : text;
  }

  private void appendInfoFields(
      Map<String, Object> row, VariantContext vc, VcfInfoExtractionPlan extractionPlan) {
    for (var column : extractionPlan.infoColumns()) {
      row.put(column.columnName(), convertInfoAttribute(vc.getAttribute(column.attributeName()), column));
    }
  }

  /**
   * refAlt columns split into _ref and _alt values taken from indices 0 and 1. Other columns are
   * scalar unless their type ends in "_ARRAY". The sample prefix is appended to the base name, so
   * base "AF" with prefix "s1" gives "AF_s1_ref".
   */
  private void appendFormatColumns(
      Map<String, Object> row,
      Genotype gt,
      VcfFormatExtractionPlan extractionPlan,
      String samplePrefix) {
    for (var column : extractionPlan.formatColumns()) {
      Object raw = gt == null ? null : gt.getExtendedAttributes().get(column.attributeName());
      String columnBase = samplePrefix == null ? column.baseColumnName() : column.baseColumnName() + "_" + samplePrefix;
      if (column.refAlt()) {
        row.put(columnBase + "_ref", convertAttribute(raw, column.type(), true, 0));
        row.put(columnBase + "_alt", convertAttribute(raw, column.type(), true, 1));
      } else {
        boolean scalar = !column.type().endsWith("_ARRAY");
        row.put(columnBase, convertAttribute(raw, column.type(), scalar, -1));
      }
    }
  }

  private Object convertInfoAttribute(Object raw, VcfInfoExtractionPlan.InfoColumn column) {
    return convertAttribute(raw, column.type(), column.scalar(), column.valueIndex());
  }

  /**
   * On the scalar path, a list yields the element at valueIndex, or element 0 when valueIndex is
   * negative; an index out of range gives null. A non-list with valueIndex above 0 is split on
   * commas. The text is then cut at its first comma and parsed by type. Unparseable numbers become
   * null, and unknown types return the text. For example, raw "3,9" with valueIndex 1 yields
   * INTEGER 9, and with valueIndex 0 yields 3.
   */
  private Object convertAttribute(Object raw, String type, boolean scalar, int valueIndex) {
    if (raw == null) return null;

    if (!scalar) {
      return convertNonScalarAttribute(raw, type);
    }

    Object value = raw;
    if (raw instanceof List<?> list) {
      if (list.isEmpty()) return null;
      int idx = valueIndex >= 0 ? valueIndex : 0;
      if (idx >= list.size()) return null;
      value = list.get(idx);
    } else if (valueIndex > 0) {
      String[] parts = String.valueOf(raw).split(",", -1);
      if (valueIndex >= parts.length) return null;
      value = parts[valueIndex];
    }

    String text = firstAttributeValue(value);
    if (text == null) return null;

    return switch (type) {
      case "INTEGER" -> parseLong(text);
      case "FLOAT" -> parseDouble(text);
      case "BOOLEAN" -> parseBoolean(value, text);
      default -> text;
    };
  }

  /**
   * Non-list input is split on commas. For array types, null, blank and unparseable entries are
   * dropped, and the result is null if none remain. Numeric arrays are returned as primitive
   * long[] or double[]. Other types are joined back with commas.
   */
  private Object convertNonScalarAttribute(Object raw, String type) {
    List<?> values = raw instanceof List<?> l ? l : List.of(String.valueOf(raw).split(","));
    return switch (type) {
      case "STRING_ARRAY" -> {
        List<String> result = new ArrayList<>();
        for (var v : values) {
          if (v == null) continue;
          String s = String.valueOf(v).trim();
          if (!s.isEmpty() && !s.equals(".")) result.add(s);
        }
        yield result.isEmpty() ? null : result;
      }
      case "INTEGER_ARRAY" -> {
        List<Long> result = new ArrayList<>();
        for (var v : values) {
          if (v == null) continue;
          var parsed = parseLong(String.valueOf(v));
          if (parsed != null) result.add(parsed);
        }
        if (result.isEmpty()) yield null;
        long[] arr = new long[result.size()];
        for (int i = 0; i < result.size(); i++) arr[i] = result.get(i);
        yield arr;
      }
      case "FLOAT_ARRAY" -> {
        List<Double> result = new ArrayList<>();
        for (var v : values) {
          if (v == null) continue;
          var parsed = parseDouble(String.valueOf(v));
          if (parsed != null) result.add(parsed);
        }
        if (result.isEmpty()) yield null;
        double[] arr = new double[result.size()];
        for (int i = 0; i < result.size(); i++) arr[i] = result.get(i);
        yield arr;
      }
      default -> raw instanceof List<?> valuesList
          ? blankToNull(joinObjects(valuesList))
          : blankToNull(formatAttributeValue(raw));
    };
  }

  private Long parseLong(String value) {
    try {
      return Long.valueOf(value);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private Double parseDouble(String value) {
    try {
      return Double.valueOf(value);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Boolean values pass through unchanged. For text, anything other than "false", "0" or "no" (in
   * any case) counts as true.
   */
  private Boolean parseBoolean(Object raw, String value) {
    if (raw instanceof Boolean b) return b;
    String normalized = value.toLowerCase();
    return !normalized.equals("false") && !normalized.equals("0") && !normalized.equals("no");
  }

  private String formatAttributeValue(Object raw) {
    if (raw instanceof List<?> list) {
      return joinObjects(list);
    }
    return String.valueOf(raw);
  }

  private String joinObjects(List<?> values) {
    List<String> parts = new ArrayList<>();
    for (Object value : values) {
      if (value != null) {
        parts.add(String.valueOf(value));
      }
    }
    return String.join(",", parts);
  }

  /**
   * Trims the text and maps empty and "." (the VCF missing marker) to null.
   */
  private String blankToNull(String value) {
    if (value == null) return null;
    String trimmed = value.trim();
    return trimmed.isEmpty() || trimmed.equals(".") ? null : trimmed;
  }

  /**
   * AD's first entry is the reference depth and its second the first alternate's depth. Later
   * entries are not used, and a shorter array gives null.
   */
  private void putAlleleDepth(Map<String, Object> row, String refKey, String altKey, Genotype genotype) {
    if (genotype == null || !genotype.hasAD()) {
      row.put(refKey, null);
      row.put(altKey, null);
      return;
    }
    int[] ad = genotype.getAD();
    row.put(refKey, ad.length > 0 ? ad[0] : null);
    row.put(altKey, ad.length > 1 ? ad[1] : null);
  }
}
