/*
 * Holds one variant's ACMG carrier annotation (scores, criteria, verdict, gene and transcript
 * details, HGVS notation, inheritance modes) and flattens it into a single pipe-delimited string
 * whose field order is declared by toVcfStringInfoDetails.
 */
package am.ralvoria.annotation.model;

import am.ralvoria.classifier.model.PathogenicityLevel;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

/**
 * ACMG annotation for carrier assessment.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@Data
public class VariantAcmgCarrier {
    // --------------------------------------------------------
    // Score
    // --------------------------------------------------------
    @Nullable
    private Integer score;

    @Nullable
    private Integer benign_score;

    @Nullable
    private Integer pathogenic_score;

    /**
     * Exported joined with "&"; a null list exports as an empty field.
     */
    @Nullable
    private List<String> criteria;

    @Nullable
    private PathogenicityLevel verdict;

    // --------------------------------------------------------
    // Carrier considerations
    // --------------------------------------------------------
    @Nullable
    private String transcript;

    @Nullable
    private String gene_symbol;

    @Nullable
    private Integer hgnc_id;

    /**
     * Joined with "&" on export, so an empty or null list leaves an empty field.
     */
    @Nullable
    private List<String> effects;

    /**
     * Inheritance modes for this gene (comma-separated).
     */
    @Nullable
    private String inheritance_mode;

    // --------------------------------------------------------
    // HGVS
    // --------------------------------------------------------
    @Nullable
    private String hgvs_c;

    @Nullable
    private String hgvs_p;

    // --------------------------------------------------------
    // Export
    // --------------------------------------------------------
    public static String toVcfStringInfoDetails() {
        // Field order here must match the append order in toVcfString, or consumers will read
        // values under the wrong names.
        return "Format: gene_symbol|hgnc_id|transcript|effects|score|benign_score|pathogenic_score|criteria|verdict|hgvs_c|hgvs_p|inheritance_mode";
    }

    /**
     * Always emits twelve fields separated by eleven pipes, with no trailing pipe after the last
     * field.
     */
    public String toVcfString() {
        StringBuilder sb = new StringBuilder();

        // Гены
        sb.append(Objects.toString(gene_symbol, "")).append("|");
        // A null value becomes an empty string, so its slot between pipes stays and later fields
        // keep their positions.
        sb.append(Objects.toString(hgnc_id, "")).append("|");
        sb.append(Objects.toString(transcript, "")).append("|");
        sb.append(String.join("&", CollectionUtils.emptyIfNull(effects))).append("|");

        // Score
        sb.append(Objects.toString(score, "")).append("|");
        sb.append(Objects.toString(benign_score, "")).append("|");
        sb.append(Objects.toString(pathogenic_score, "")).append("|");
        sb.append(String.join("&", CollectionUtils.emptyIfNull(criteria))).append("|");
        // Written via the level's toString.
        sb.append(Objects.toString(verdict, "")).append("|");
        // HGVS and inheritance mode
        sb.append(Objects.toString(hgvs_c, "")).append("|");
        sb.append(Objects.toString(hgvs_p, "")).append("|");
        // Commas become "&", so "AD,AR" is exported as "AD&AR", matching how the list fields are
        // joined.
        sb.append(Objects.toString(inheritance_mode, "").replace(",", "&"));
        return sb.toString();
    }
}
