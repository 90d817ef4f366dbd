/*
 * Holds one regulatory-feature consequence with all fields nullable; Lombok @Data generates
 * accessors, equals, hashCode and toString for the snake_case fields.
 */
package am.ralvoria.dto.vep;

import jakarta.annotation.Nullable;

import java.util.ArrayList;

import lombok.Data;

@Data
public class VepRegulatoryFeatureConsequence {
    @Nullable
    private String biotype;
    @Nullable
    private String variant_allele;
    @Nullable
    private String hgvsg;
    @Nullable
    private ArrayList<String> consequence_terms;
    @Nullable
    private String regulatory_feature_id;
    @Nullable
    private String impact;
}
