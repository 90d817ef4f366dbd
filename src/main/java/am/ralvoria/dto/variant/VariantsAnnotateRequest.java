/*
 * Carries a batch of variant queries plus an optional ACMG criteria configuration for one
 * annotation request.
 */
package am.ralvoria.dto.variant;

import am.ralvoria.classifier.config.AcmgCriteriaConfigCarrier;

import jakarta.annotation.Nullable;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NoArgsConstructor
public class VariantsAnnotateRequest {

    @NotNull
    @Valid
    private List<VariantQuery> queries;

    @Nullable
    private AcmgCriteriaConfigCarrier acmgConfig;
}
