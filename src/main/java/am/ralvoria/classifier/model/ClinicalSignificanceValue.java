/*
 * Converts clinical-significance text into enum constants and sorts the constants into pathogenic,
 * benign and uncertain groups, which drive the conversion to PathogenicityLevel. fromMultiple
 * picks one delimiter, splits the text on it and sends each cleaned piece through from. from tries
 * the storage codes, then the VUS aliases, then known slash combinations, and then the constant
 * names, falling back to other. The three static sets are shared by the static and instance
 * predicates.
 */
package am.ralvoria.classifier.model;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Getter
@Slf4j
@AllArgsConstructor
public enum ClinicalSignificanceValue {

    Benign("B"),
    Likely_benign("LB"),
    Uncertain_significance("US"),
    Likely_pathogenic("LP"),
    Pathogenic("P"),
    Likely_pathogenic_low_penetrance("LPLP"),
    Pathogenic_low_penetrance("PLP"),
    Uncertain_risk_allele("URA"),
    Likely_risk_allele("LRA"),
    Established_risk_allele("ERA"),

    drug_response("DR"),
    risk_factor("RF"),
    association("ASSOC"),
    protective("PROT"),
    Affects("AFF"),
    conflicting_data_from_submitters("CDFS"),
    other("O"),
    not_available("na"),
    no_interpretation_for_the_single_variant("NIFSV"),
    low_penetrance("LP_PEN"),
    not_provided("NP"),
    confers_sensitivity("CS"),
    association_not_found("ANF"),
    Conflicting_interpretations_of_pathogenicity("CIP"),
    Conflicting_classifications_of_pathogenicity("CCP"),
    no_classification_for_the_single_variant("NCFSV"),
    no_classifications_from_unflagged_records("NCFUR");

    /**
     * Short code for the constant, used as the key in STORAGE_NAME_MAP; "LP" belongs to
     * Likely_pathogenic, while low_penetrance uses "LP_PEN".
     */
    private final String storageName;

    /**
     * Case-sensitive index from storage code to constant; if two constants shared a code, the
     * merge function would keep the one declared first.
     */
    private static final Map<String, ClinicalSignificanceValue> STORAGE_NAME_MAP = Arrays.stream(ClinicalSignificanceValue.values())
            .filter(value -> value.storageName != null)
            .collect(Collectors.toMap(
                    value -> value.storageName,
                    value -> value,
                    (existing, replacement) -> existing));


    /**
     * Risk alleles count as pathogenic here, except Uncertain_risk_allele, which is in the
     * uncertain set.
     */
    public static Set<ClinicalSignificanceValue> pathogenic = Set.of(Pathogenic, Likely_pathogenic, Likely_pathogenic_low_penetrance, Pathogenic_low_penetrance, Likely_risk_allele, Established_risk_allele);
    public static Set<ClinicalSignificanceValue> benign = Set.of(Benign, Likely_benign, protective);
    public static Set<ClinicalSignificanceValue> uncertain = Set.of(Uncertain_significance, Uncertain_risk_allele,
            Conflicting_interpretations_of_pathogenicity, Conflicting_classifications_of_pathogenicity,
            no_classification_for_the_single_variant, no_classifications_from_unflagged_records);

    /**
     * Returns an empty list for blank input; an empty piece such as the middle of "A;;B" maps to
     * null in the result.
     */
    public static List<ClinicalSignificanceValue> fromMultiple(final String str) {
        if (StringUtils.isBlank(str)) {
            return List.of();
        }

        String delimiter = null;
        // Only the first matching delimiter is used, in this priority, so
        // "Benign;Pathogenic,Likely_benign" yields the piece "Pathogenic,Likely_benign", which
        // from turns into "PathogenicLikely_benign" and then other.
        if (str.contains(";_")) {
            delimiter = ";_";
        } else if (str.contains(";")) {
            delimiter = ";";
        } else if (str.contains("|")) {
            // Escaped because String.split takes a regex, and a bare "|" would match the empty
            // string.
            delimiter = "\\|";
        } else if (str.contains(",")) {
            delimiter = ",";
        } else {
            // from returns null only for blank input, which was already excluded, so List.of gets
            // a non-null element.
            return List.of(ClinicalSignificanceValue.from(str));
        }

        String[] parts = str.split(delimiter);
        return Arrays.stream(parts)
                .map(String::trim)
                .map(str1 -> StringUtils.strip(str1, "_"))
                .map(ClinicalSignificanceValue::from)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Used by Jackson to deserialise a JSON string; returns null for blank text.
     */
    @JsonCreator
    public static ClinicalSignificanceValue from(final String str) {
        if (StringUtils.isBlank(str)) {
            return null;
        }
        // "na" is also not_available's storage code, so both checks return the same constant as a
        // map lookup would.
        if ("-".equals(str)) {
            return not_available;
        }
        if ("na".equals(str)) {
            return not_available;
        }

        // Exact, case-sensitive code match: "P" gives Pathogenic and "LP" gives Likely_pathogenic.
        ClinicalSignificanceValue value = STORAGE_NAME_MAP.get(str);
        if (value != null) {
            return value;
        }

        value = switch (str) {
            case "VUS", "VUS-high", "VUS-low", "VUS-moderate", "VUS_high", "VUS_low", "VUS_moderate" ->
                    Uncertain_significance;
            default -> null;
        };
        if (value != null) {
            return value;
        }
        // Normalises free text towards constant names: "Likely pathogenic" becomes
        // "Likely_pathogenic", and commas are dropped.
        String _str = str;
        if (_str.contains(" ")) {
            _str = _str.replace(' ', '_');
        }
        if (_str.contains(",")) {
            _str = _str.replace(",", "");
        }
        // Slash forms are resolved only by this switch and never reach valueOf; "Pathogenic/Likely
        // pathogenic" gives Likely_pathogenic, and unlisted combinations give other.
        if (_str.contains("/")) {
            // combined classifications map to a single value
            return switch (_str) {
                case "Likely_pathogenic/Likely_risk_allele", "Pathogenic/Likely_pathogenic/Likely_risk_allele" -> Likely_risk_allele;
                case "Uncertain_significance/Uncertain_risk_allele" -> Uncertain_risk_allele;
                case "Pathogenic/Likely_risk_allele" -> Likely_risk_allele;
                case "Pathogenic/Pathogenic_low_penetrance", "Pathogenic/Likely_pathogenic/Pathogenic_low_penetrance" ->
                        Pathogenic_low_penetrance;
                case "Pathogenic/Likely_pathogenic/Pathogenic" -> Likely_pathogenic;
                case "Pathogenic/Likely_pathogenic" -> Likely_pathogenic;
                case "Benign/Likely_benign" -> Likely_benign;
                default -> {
                    log.error("Not recognized ClinicalSignificanceValue: " + _str);
                    yield other;
                }
            };
        }
        // valueOf throws IllegalArgumentException for unknown names; the exception is logged and
        // other is returned.
        try {
            return ClinicalSignificanceValue.valueOf(_str);
        } catch (Exception s) {
            log.error("Not recognized ClinicalSignificanceValue: " + _str, s);
        }
        return other;
    }

    /**
     * The argument must be non-null, because contains on a Set.of set throws NullPointerException
     * for null, and from can return null.
     */
    public static boolean isPathogenic(final ClinicalSignificanceValue significanceV) {
        return pathogenic.contains(significanceV);
    }

    public static boolean isBenign(final ClinicalSignificanceValue significanceV) {
        return benign.contains(significanceV);
    }

    public boolean isPathogenic() {
        return pathogenic.contains(this);
    }

    public boolean isBenign() {
        return benign.contains(this);
    }

    public boolean isUncertain() {
        return uncertain.contains(this);
    }

    /**
     * True for the remaining constants, e.g. drug_response, not_available and other.
     */
    public boolean isOther() { return !isPathogenic() && !isBenign() && !isUncertain(); }

    /**
     * Enum toString is the constant name here, so Likely_benign becomes "Likely benign".
     */
    public String toStringHuman() {
        return this.toString().replace("_", " ");
    }

    /**
     * Pathogenic and Pathogenic_low_penetrance map to Pathogenic; other pathogenic constants map
     * to Likely_pathogenic; Benign maps to Benign; Likely_benign and protective map to
     * Likely_benign; uncertain and all other constants map to Uncertain_significance.
     */
    public PathogenicityLevel toPathogenicityLevel() {
        if (isPathogenic()) {
            return switch (this) {
                case Pathogenic, Pathogenic_low_penetrance -> PathogenicityLevel.Pathogenic;
                case Likely_pathogenic, Likely_pathogenic_low_penetrance, Likely_risk_allele, Established_risk_allele ->
                        PathogenicityLevel.Likely_pathogenic;
                default -> PathogenicityLevel.Likely_pathogenic;
            };
        }
        if (isBenign()) {
            return switch (this) {
                case Benign -> PathogenicityLevel.Benign;
                case Likely_benign, protective -> PathogenicityLevel.Likely_benign;
                default -> PathogenicityLevel.Likely_benign;
            };
        }
        if (isUncertain()) {
            return PathogenicityLevel.Uncertain_significance;
        } else {
            return PathogenicityLevel.Uncertain_significance;
        }
    }
}
