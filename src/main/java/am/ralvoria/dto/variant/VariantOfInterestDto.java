/*
 * Data-transfer object for a variant a user has marked as of interest within an organization. It
 * carries the variant's coordinates, pathogenicity level, optional sample, gene, free-text and
 * ACMG rule data, and bean-validation constraints that a validator checks.
 */
package am.ralvoria.dto.variant;

import am.ralvoria.classifier.model.AcmgRuleAssasement;
import am.ralvoria.classifier.model.PathogenicityLevel;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Lombok generates getters, chained setters that return this, and both constructors; with
 * NON_EMPTY, Jackson leaves null fields, empty strings and empty lists out of the JSON.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class VariantOfInterestDto {
    @NotNull private String id;
    @NotNull private String variantId;
    @NotNull private Integer userId;
    @NotNull private Integer organizationId;
    @NotNull private Date createdDate;
    /**
     * Stays null unless the entry has been deleted.
     */
    @Nullable private Date deletedDate;
    @NotNull private String chr;
    @NotNull private Integer pos;
    @NotNull private String ref;
    @NotNull private String alt;
    @NotNull private PathogenicityLevel pathogenicity;
    @Nullable private List<Integer> sampleIds;
    @Nullable private String inheritanceMode;
    @Nullable private String geneSymbol;
    @Nullable private Integer hgncId;
    /**
     * The 10000-character cap applies only when a validator runs; a null comment passes.
     */
    @Nullable @Size(max = 10000) private String comment;
    @Nullable @Size(max = 10000) private String phenotype;
    @Nullable private List<AcmgRuleAssasement> rules;
}
