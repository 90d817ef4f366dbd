/*
 * VCF-style allele: a position with reference and alternate sequences.
 */
package am.ralvoria.dto.hgvs;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public record HgvsVcfAllele(long position, String reference, String alternate) {
}
