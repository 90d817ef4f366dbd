/*
 * Input for classifying variants: bean validation requires the variant list, the criteria config
 * may be null, and Lombok generates chained setters that return this.
 */
package am.ralvoria.classifier;

import am.ralvoria.classifier.config.AcmgCriteriaConfigCarrier;
import am.ralvoria.dto.variant.VariantDescriptionDto;

import io.micrometer.common.lang.Nullable;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ClassifyVariantsRequest {

  @NotNull
  private List<VariantDescriptionDto> variants;

  @Nullable
  private AcmgCriteriaConfigCarrier config;

}
