/*
 * Holds the root of the criteria JSON, a "$schema" string and a list of per-gene entries, and
 * @Valid makes bean validation check each entry in turn.
 */
package am.ralvoria.classifier.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.Valid;

import java.util.List;

import lombok.Data;

@Data
public class AcmgCriteriaConfigCarrier {
    @JsonProperty(value = "$schema")
    private String schema;

    @Valid
    @JsonProperty(value = "gene_criteria_configs")
    private List<GeneSpecificAcmgConfigCarrier> geneCriteriaConfigs;
}
