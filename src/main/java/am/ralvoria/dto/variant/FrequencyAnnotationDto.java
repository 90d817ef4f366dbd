package am.ralvoria.dto.variant;

import am.ralvoria.classifier.utils.DecimalPrinter;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * With NON_EMPTY, null fields and empty strings are left out of the JSON.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class FrequencyAnnotationDto {

    @NotNull
    String name;

    @Nullable
    Float af;

    @Nullable
    Integer ac;

    @Nullable
    Integer an;

    @Nullable
    Integer hom;

    @Nullable
    Integer dpMedian;

    @Nullable
    Float dpMean;

    @Nullable
    Boolean pass;

    // Allele frequency in individuals with male sex.
    @Nullable
    Float afMale;

    // Allele count in individuals with male sex.
    @Nullable
    Integer acMale;

    // Allele number in individuals with male sex.
    @Nullable
    Integer anMale;

    // Name of subpopulation
    @Nullable
    String popmax;

    // Allele frequency in the most frequent sub-population
    @Nullable
    Float popmaxAf;

    // Number of alleles in the most frequent sub-population
    @Nullable
    Integer popmaxAn;

    // Number of the allele of interest alleles in the most frequent sub-population
    @Nullable
    Integer popmaxAc;

    // 95% confidence interval for AF of allele in the most frequent subpopulation.
    @Nullable
    Float popmaxAf95;

    @Nullable
    String popmaxWoFounder;

    @Nullable
    Float popmaxAfWoFounder;

    // Variant call filter
    @Nullable
    String filter;

    @Nullable
    Float alleleBiasPValue;

    @Nullable
    Float alleleBiasMeanVAF;

    public boolean failedFilters() {
		// Fails when pass is explicitly false, or when filter holds anything other than PASS,
		// compared case-insensitively. A null pass and an empty or null filter both count as
		// passing.
		return BooleanUtils.isFalse(pass) || (StringUtils.isNotEmpty(filter) && !"PASS".equalsIgnoreCase(filter));
    }

    /**
     * Builds a readable summary, adding only the parts whose values are present. For example, name
     * "gnomad", af 0.0123, ac 5, an 406 gives "gnomad allele frequency = " plus af to 3 decimals,
     * then " (5/406) ".
     */
    public String toStringHuman() {
        StringBuilder sb = new StringBuilder();

        if (af != null) {
            sb.append(name).append(" allele frequency = ").append(DecimalPrinter.formatStatic(af, 3));

            if (ac != null) {
                // an is not checked, so a missing an prints as "null".
                sb.append(" (").append(ac).append("/").append(an).append(") ");
            }

            if (popmaxAf != null) {
                // popmax is upper-cased null-safely, so popmaxAf without popmax prints the
                // subpopulation as "null".
                sb.append("while in subpopulation ").append(StringUtils.upperCase(popmax)).append(" AF = ")
                        .append(DecimalPrinter.formatStatic(popmaxAf, 3));

                if (popmaxAc != null) {
                    sb.append(" (").append(popmaxAc).append("/").append(popmaxAn).append(")");
                }

                if (popmaxAf95 != null) {
                    sb.append(". AF 95% confidence interval is ")
                            .append(DecimalPrinter.formatStatic(popmaxAf95));
                }
            }

            sb.append(". ");
        }

        if (hom != null) {
            sb.append("There are ").append(hom).append(" homozygotes in ").append(name).append(". ");
        }

        if (acMale != null) {
            sb.append("There are ").append(acMale).append(" alleles in the male ").append(name)
                    .append(" subpopulation. ");
        }

        if (dpMedian != null) {
            sb.append("Median coverage is ").append(dpMedian).append(". ");
        }

        // Negation of failedFilters except for a whitespace-only filter: failedFilters treats it
        // as failed (not empty, not PASS), but this check counts it as passed.
        if (BooleanUtils.isNotFalse(pass) && (StringUtils.isBlank(filter) || "PASS".equalsIgnoreCase(filter))) {
            sb.append("This position passed quality control check. ");
        } else {
            // Reached when pass is false or the filter is not PASS, which includes pass false with
            // no filter; the filter text is then printed as "null".
            sb.append("WARNING: This position FAILED quality control check in ").append(name).append(". ");
            sb.append("Filters failed: ").append(filter).append(". ");
        }

        return sb.toString();
    }

}
