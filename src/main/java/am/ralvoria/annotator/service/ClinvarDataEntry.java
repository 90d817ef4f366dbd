/*
 * Holds one ClinVar record read from JSON and derives significance views and a pathogenicity level
 * from it. The significance text is parsed into typed values, and the per-label counts map is
 * merged by typed value. buildPathogenicityLevelBestGuess combines both: it first trusts
 * high-review-status records, then tallies the counts, then uses a single-label fallback.
 */
package am.ralvoria.annotator.service;

import am.ralvoria.classifier.model.ClinicalSignificanceValue;
import am.ralvoria.classifier.model.PathogenicityLevel;
import am.ralvoria.dto.snpeff.VariantEffectCarrier;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class ClinvarDataEntry {
    @JsonProperty("VariationID")
    private Integer variationID;
    private String chr;
    private Integer pos;
    private String ref;
    private String alt;
    @JsonProperty("ReviewStatus")
    private String reviewStatus;
    @JsonProperty("PhenotypeList")
    private String phenotypeList;
    @JsonProperty("ClinicalSignificance")
    private String clinicalSignificance;
    /**
     * Counts keyed by raw significance label; every derived view below reads it, and null or empty
     * means no tally is available.
     */
    private Map<String, Integer> significances;

    private List<VariantEffectCarrier> eff;

    /**
     * Either the alias or the property name is accepted when reading JSON.
     */
    @JsonAlias("gnomad_genomes_af")
    @JsonProperty("GnomAd")
    private Float gnomAD;

    @JsonAlias("gnomad_exomes_af")
    @JsonProperty("GnomAdExome")
    private Float gnomAdExome;

    /**
     * Gives an empty string unless at least two labels are present, so a single-label record
     * reports no conflict. {Pathogenic=3, Benign=1} gives "Pathogenic(3)|Benign(1)", in the map's
     * iteration order.
     */
    public String buildSignificancesConflictSummary() {
        if(significances == null || significances.size() < 2) {
            return "";
        }
        return significances.entrySet().stream().map(f -> f.getKey() + "("+f.getValue()+")").collect(Collectors.joining("|"));
    }

    public List<ClinicalSignificanceValue> buildSignificancesRawList() {
        // Splits on "; ", so "Pathogenic; risk factor" yields two values in text order; the
        // fallback step below reads the first one.
        List<ClinicalSignificanceValue> significances = Arrays.stream(getClinicalSignificance().split("; ")).map(c -> ClinicalSignificanceValue.from(c)).toList();
        return significances;
    }

    public Map<ClinicalSignificanceValue, Integer> buildTypedSignificancesMap() {
        if(getSignificances()==null || getSignificances().isEmpty()) {
            return Collections.emptyMap();
        }
        // Raw labels that map to the same typed value have their counts summed instead of raising
        // a duplicate-key error.
        return getSignificances().entrySet().stream()
                .collect(Collectors.toMap(e -> ClinicalSignificanceValue.from(e.getKey()), Map.Entry::getValue, Integer::sum));
    }

    public PathogenicityLevel buildPathogenicityLevelBestGuess() {
        // These three review statuses are trusted directly: only the first significance before ";"
        // is used. Any other first value falls through to the count-based guess.
        if("practice guideline".equals(reviewStatus) ||
                "reviewed by expert panel".equals(reviewStatus) ||
                "criteria provided, multiple submitters, no conflicts".equals(reviewStatus)) {
            String clinicalSignificanceTmp = clinicalSignificance;
            if(clinicalSignificance.contains(";"))
                clinicalSignificanceTmp = StringUtils.substringBefore(clinicalSignificanceTmp, ";");

            ClinicalSignificanceValue cs = ClinicalSignificanceValue.from(clinicalSignificanceTmp);
            if(cs != null) {
                if(cs == ClinicalSignificanceValue.Pathogenic) {
                    return PathogenicityLevel.Pathogenic;
                } else
                if(cs == ClinicalSignificanceValue.Likely_pathogenic) {
                    return PathogenicityLevel.Likely_pathogenic;
                } else
                if(cs == ClinicalSignificanceValue.Uncertain_significance) {
                    return PathogenicityLevel.Uncertain_significance;
                } else
                if(cs == ClinicalSignificanceValue.Likely_benign) {
                    return PathogenicityLevel.Likely_benign;
                } else
                if(cs == ClinicalSignificanceValue.Benign) {
                    return PathogenicityLevel.Benign;
                }
            }
        }

        Map<ClinicalSignificanceValue, Integer> typedSignificancesMap = buildTypedSignificancesMap();
        List<ClinicalSignificanceValue> significancesRawList = buildSignificancesRawList();

        PathogenicityLevel pl = PathogenicityLevel.Uncertain_significance;
        // With no counts, the result starts as Uncertain_significance and the typed map is empty,
        // so the fallback below cannot change it.
        if (getSignificances() != null && !getSignificances().isEmpty()) {
            long benign = typedSignificancesMap.entrySet().stream().filter(s -> s.getKey().isBenign()).map(s -> s.getValue()).mapToLong(s -> s).sum();
            long pathogenic = typedSignificancesMap.entrySet().stream().filter(s -> s.getKey().isPathogenic()).map(s -> s.getValue()).mapToLong(s -> s).sum();
            long uncertain = typedSignificancesMap.entrySet().stream().filter(s -> s.getKey().isUncertain()).map(s -> s.getValue()).mapToLong(s -> s).sum();

            // Needs one-sided evidence with at most two uncertain counts. {Pathogenic=4,
            // Uncertain=2} gives Pathogenic, while {Pathogenic=4, Benign=1} stays
            // Uncertain_significance.
            if (benign == 0 && pathogenic > 0 && uncertain <= 2) {
                pl = PathogenicityLevel.Pathogenic;
            } else if (benign > 0 && pathogenic == 0 && uncertain <= 2) {
                pl = PathogenicityLevel.Benign;
            } else {
                pl = PathogenicityLevel.Uncertain_significance;
            }

        }

        // When only one typed label exists but the tally was inconclusive, for example
        // {Pathogenic=1, Uncertain=3}, the level is softened to a Likely level from the first
        // value of the significance text.
        if(pl == PathogenicityLevel.Uncertain_significance && typedSignificancesMap.size() == 1) {
            ClinicalSignificanceValue sig = significancesRawList.get(0);
            if(ClinicalSignificanceValue.isBenign(sig)) {
                pl = PathogenicityLevel.Likely_benign;
            } else
            if(ClinicalSignificanceValue.isPathogenic(sig)) {
                pl = PathogenicityLevel.Likely_pathogenic;
            }
        }

        return pl;
    }
}
