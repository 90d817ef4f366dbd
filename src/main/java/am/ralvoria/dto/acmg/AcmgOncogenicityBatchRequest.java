/*
 * Mutable Lombok bean holding the variants sent for batch oncogenicity classification; chained
 * setters return the same instance.
 */
package am.ralvoria.dto.acmg;

import am.ralvoria.dto.variant.VariantDescriptionDto;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Request payload for batch oncogenicity classification.
 */
@Data
@Accessors(chain = true)
public class AcmgOncogenicityBatchRequest {

    /**
     * Bean Validation rejects a null or empty list and validates each variant element.
     */
    @NotEmpty
    @Valid
    private List<VariantDescriptionDto> variants;
}
