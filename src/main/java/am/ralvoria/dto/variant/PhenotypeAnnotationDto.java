/*
 * Pairs a disease name with the featured source it comes from, as a JSON value with null or empty
 * fields omitted.
 */
package am.ralvoria.dto.variant;

import am.ralvoria.annotation.model.FeaturedSource;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class PhenotypeAnnotationDto {
    @NotNull
    private FeaturedSource source;
    /**
     * A validator rejects a null disease, but an empty string passes this check.
     */
    @NotNull
    private String disease;
}
