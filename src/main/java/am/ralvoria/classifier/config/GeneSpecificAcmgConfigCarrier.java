/*
 * Holds one gene's settings read from JSON: an HGNC id and symbol, optional transcript IDs, two
 * optional mechanism flags and three optional allele-frequency thresholds. Field constraints bound
 * each threshold alone, while the @AssertTrue getter checks the thresholds against each other, and
 * any null threshold skips every comparison it appears in.
 */
package am.ralvoria.classifier.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.AssertTrue;
import jakarta.validation.constraints.DecimalMax;
import jakarta.validation.constraints.DecimalMin;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Positive;
import jakarta.validation.constraints.PositiveOrZero;

import java.beans.Transient;
import java.util.List;

import lombok.Data;

@Data
public class GeneSpecificAcmgConfigCarrier {
    @JsonProperty(value = "hgnc_id")
    @NotNull
    private Integer hgncId;

    @NotBlank
    private String symbol;

    /**
     * A null list is allowed, but each element must match, so "NM_12345.2" and "XM_7" pass while
     * "NR_1" fails.
     */
    @Nullable
    private List<
                    @Pattern(
                            regexp = "^(ENST|NM_|XM_)[0-9]+(\\.[0-9]+)?$",
                            message =
                                    "Each transcript must start with ENST, NM_, or XM_ followed by digits")
                    String>
            transcripts;

    @JsonProperty(value = "missense_common_disease_mechanism")
    @Nullable
    private Boolean missenseCommonDiseaseMechanism;

    @JsonProperty(value = "lof_only_disease_mechanism")
    @Nullable
    private Boolean lofOnlyDiseaseMechanism;

    /**
     * Range is (0, 1], so 0.0 fails and 1.0 passes.
     */
    @JsonProperty(value = "ba1_af_threshold")
    @DecimalMin(value = "0.0", inclusive = false)
    @DecimalMax(value = "1.0", inclusive = true)
    @Nullable
    private Double ba1;

    @Positive
    @DecimalMin(value = "0.0", inclusive = false)
    @DecimalMax(value = "1.0", inclusive = true)
    @JsonProperty(value = "bs1_af_threshold")
    @Nullable
    private Double bs1;

    /**
     * Range is [0, 1), the reverse of ba1, so 0.0 passes and 1.0 fails.
     */
    @JsonProperty(value = "pm2_af_threshold")
    @PositiveOrZero
    @DecimalMin(value = "0.0", inclusive = true)
    @DecimalMax(value = "1.0", inclusive = false)
    @Nullable
    private Double pm2;

    /**
     * Requires pm2 < bs1 <= ba1 <= 1 and pm2 >= 0, with each check applied only when both of its
     * values are set; for example, ba1 0.05, bs1 0.01 and pm2 0.0001 pass, but pm2 0.01 with bs1
     * 0.01 fails the strict pm2 < bs1 check.
     */
    @AssertTrue
    @Transient
    public boolean isValidFreqency() {
        if (!lte(ba1, 1.0)) {
            return false;
        }
        if (!lte(bs1, ba1)) {
            return false;
        }
        if (!lt(pm2, bs1)) {
            return false;
        }
        // Checked on its own so that pm2 stays below ba1 even when bs1 is null and the check above
        // passed.
        if (!lt(pm2, ba1)) {
            return false;
        }
        if (!lte(0.0, pm2)) {
            return false;
        }
        return true;
    }

    // A missing bound never fails the comparison
    private boolean lt(Double a, Double b) {
        return a == null || b == null || a < b;
    }

    private boolean lte(Double a, Double b) {
        return a == null || b == null || a <= b;
    }
}
