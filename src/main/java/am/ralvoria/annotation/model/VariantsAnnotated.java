/*
 * Wraps a list of annotated variants, with Lombok accessors and Java's default constructor.
 */
package am.ralvoria.annotation.model;

import java.util.List;

import lombok.Data;

@Data
public class VariantsAnnotated {
    private List<VariantAnnotated> variants;
}
