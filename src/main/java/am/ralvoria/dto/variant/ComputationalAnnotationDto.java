package am.ralvoria.dto.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One computational predictor score of a variant, named by its FeaturedSource.
 */
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ComputationalAnnotationDto {
    /**
     * NON_EMPTY leaves a null name or score out of the JSON. Setters return this for chaining.
     */
    @Nullable private String name;
    @Nullable private Float score;
}
