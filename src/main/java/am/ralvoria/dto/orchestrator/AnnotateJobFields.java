/*
 * Input fields for an annotate job; Lombok setters return this, so calls can be chained.
 */
package am.ralvoria.dto.orchestrator;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain=true)
public class AnnotateJobFields {
    /**
     * Bean Validation requires smp_ followed by 1 to 64 lowercase letters or digits, so smp_a1b2
     * passes while smp_A1 fails.
     */
    @NotBlank(message = "samplePublicId must not be blank")
    @Pattern(regexp = "^smp_[0-9a-z]{1,64}$", message = "samplePublicId must match smp_<alphanumeric>")
    private String samplePublicId;
    @Nullable
    private String inputArtFile;
}
