package am.ralvoria.dto.variant;

import am.ralvoria.utils.variant.helper.ChromosomeNameNormalizer;
import am.ralvoria.utils.variant.id.GenomeVersion;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.PositiveOrZero;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * [SPDI parameter]
 *
 * From: https://varnomen.hgvs.org/bg-material/spdi/
 * SPDI represents alleles using four components, here extended by the genome build:
 * 1. Sequence             Sequence reference accession - Genomic intervals are interbase, coordinates are 0-based: e.g., the first base has start = 0, end = 1.
 * 2. Position             Zero-based start
 * 3. Deletion length      Often the length of the allele.
 * 4. Insertion            Inserted bases.
 * 5. Genome build         Optional
 *
 */
@Data
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class VariantSpdi {

    /**
     * 1. [Sequence]
     *
     * Chromosome name; normalized by {@link #normalize()}.
     */
    @NotBlank
    private String seq;

    /**
     * 2. [Position]
     *
     */
    @PositiveOrZero
    private int pos = -1;

    /**
     * 3. [Deletion length]
     *
     */
    @PositiveOrZero
    private int del = -1;

    /**
     * 4. [Insertion]
     *
     */
    @Pattern(regexp = "^[ACTG]*$")
    @NotNull
    private String ins;

    /**
     * 5. [Reference genome]
     *
     */
    @Nullable
    private GenomeVersion genome;

    /**
     * Rewrites seq in place through ChromosomeNameNormalizer; call before comparing or looking up
     * by seq.
     */
    public void normalize() {
        // A later call on the normalized value runs the normalizer again on its own output.
        this.seq = ChromosomeNameNormalizer.chr(this.seq);
    }
}
