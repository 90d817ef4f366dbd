/*
 * Genomic position of a variant (chromosome, position, reference and alternate alleles, genome
 * version) with validation rules and a step that rewrites the chromosome name in place.
 */
package am.ralvoria.dto.variant;

import am.ralvoria.utils.variant.helper.ChromosomeNameNormalizer;
import am.ralvoria.utils.variant.id.GenomeVersion;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Positive;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class VariantPosition {
    @NotBlank private String chr;
    @Positive private int pos;
    @NotBlank @Pattern(regexp="^[ACTG]*$") private String ref;
    @NotBlank @Pattern(regexp="^[ACTG]*$") private String alt;
    @NotNull private GenomeVersion genome;

    /**
     * Changes this object, so equals and hashCode change after the call.
     */
    public void normalize()
    {
        String normalizedChr = ChromosomeNameNormalizer.chr(chr);
        this.setChr(normalizedChr);
    }

}
