/*
 * Pairs a list of public variant carriers with a message for a response.
 */
package am.ralvoria.annotation.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import net.ralvoria.variant.VariantAnnotatedPublicCarrier;

/**
 * ALWAYS keeps null fields in Jackson output, so a missing list or message still serializes as an
 * explicit null key.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@Data
@NoArgsConstructor
public class VariantsAnnotatedPublicCarrier {
    @Nullable private List<VariantAnnotatedPublicCarrier> variants;
    @Nullable private String message;
}
