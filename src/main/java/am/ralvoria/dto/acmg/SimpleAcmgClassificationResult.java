/*
 * Mutable Lombok bean for one gene-level classification result, which toVcfString flattens into a
 * pipe-separated text field whose column order toVcfStringInfoDetails names.
 */
package am.ralvoria.dto.acmg;

import am.ralvoria.classifier.genes.InheritanceMode;
import am.ralvoria.classifier.model.PathogenicityLevel;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

@Data
public class SimpleAcmgClassificationResult {
    private @Nullable String geneSymbol;
    private @Nullable Integer geneHgncId;
    private @Nullable List<String> effects;
    private Integer points;
    private Integer benignScore;
    private Integer pathogenicScore;
    private List<String> criteria;
    private PathogenicityLevel verdict;
    private String hgvsc;
    private String hgvsp;
    private String transcript;
    private List<InheritanceMode> inheritance;

    /**
     * Returns a header naming the twelve columns; its order must match toVcfString's append order,
     * and its score column is filled from points.
     */
    public static String toVcfStringInfoDetails() {
        return "Format: geneSymbol|geneHgncId|transcript|effects|score|benignScore|pathogenicScore|criteria|verdict|hgvsc|hgvsp|inheritance";
    }

    public String toVcfString() {
        StringBuilder sb = new StringBuilder();
        // Nullable text fields and the HGNC id are written as empty text instead of the word null.
        sb.append(Objects.toString(geneSymbol, "")).append("|");
        sb.append(Objects.toString(geneHgncId, "")).append("|");
        sb.append(Objects.toString(transcript, "")).append("|");
        // A list column joins its values with &, and a null list yields an empty column.
        sb.append(String.join("&", CollectionUtils.emptyIfNull(effects))).append("|");
        // points, the two score fields and verdict are appended as objects, so a null value is
        // written as the text null.
        sb.append(points).append("|");
        sb.append(benignScore).append("|");
        sb.append(pathogenicScore).append("|");
        // Criteria are sorted before joining, so the output does not depend on list order; for
        // example [PS1, BA1] becomes BA1&PS1.
        sb.append(String.join("&", CollectionUtils.emptyIfNull(criteria).stream().sorted().toList())).append("|");
        sb.append(verdict).append("|");
        sb.append(Objects.toString(hgvsc, "")).append("|");
        sb.append(Objects.toString(hgvsp, "")).append("|");
        // Inheritance modes are sorted by their toString text, and this last column has no
        // trailing pipe.
        sb.append(CollectionUtils.emptyIfNull(inheritance).stream().map(InheritanceMode::toString).sorted()
                .collect(Collectors.joining("&")));
        return sb.toString();
    }
}
