/*
 * Describes one variant to look up by chromosome, position, reference and alternate allele,
 * optionally forcing the transcript or gene used for ACMG score assignment. Jackson aliases let
 * JSON input use uppercase VCF-style keys, Bean Validation requires the four core fields, and
 * Swagger annotations document them. Lombok generates chained setters that return this, a builder
 * that toBuilder can copy from, and both constructors.
 */
package am.ralvoria.dto.variant;

import com.fasterxml.jackson.annotation.JsonAlias;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.ExampleObject;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class VariantQuery {

    /**
     * Deserialization accepts "chr", "CHR" or "CHROM"; the value is stored as given, so "chr1" and
     * "1" stay distinct here.
     */
    @JsonAlias({"CHR", "CHROM"})
    @Parameter(
            description = "Chromosome identifier.",
            examples = {
                    @ExampleObject(name = "With prefix", value = "chr1"),
                    @ExampleObject(name = "Without prefix", value = "1"),
                    @ExampleObject(name = "RefSeq like", value = "NC_000001.11"),
                    @ExampleObject(name = "Mitochondrium", value = "chrM")
            }
    )
    @NotBlank
    private String chr;

    @JsonAlias("POS")
    @NotNull
    private Integer pos;

    @JsonAlias("REF")
    @NotNull
    private String ref;

    @JsonAlias("ALT")
    @NotNull
    private String alt;

    @Parameter(
            description = "Force usage of this transcript in ACMG score assignment. By default the most reliable transcript will be used. ",
            examples = {
                    @ExampleObject(name = "RefSeq identifier", value = "NM_000546.6"),
                    @ExampleObject(name = "Ensembl identifier", value = "ENST00000379388.7")
            }
    )
    @Nullable
    private String transcript;

    @Schema(
            description = "Force usage of this gene in ACMG score assignment."
    )
    @Parameter(
            description = "Force usage of this gene in ACMG score assignment. By default the most reliable gene will be used. ",
            examples = {
                    @ExampleObject(name = "Gene symbol", value = "TP53")
            }
    )
    @Nullable
    private String gene_symbol;

    /**
     * Joins only the four core fields, so chr1, 12345, A, G gives "chr1-12345-A-G"; a null field
     * appears as "null" through string concatenation.
     */
    public String toStringHyphenDelimited() {
        return this.chr + "-" + this.pos + "-" + this.ref + "-" + this.alt;
    }
}
