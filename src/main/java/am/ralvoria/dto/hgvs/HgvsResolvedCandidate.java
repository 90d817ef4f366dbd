/*
 * One genomic placement of an HGVS input on a given assembly, with contig, accession, location,
 * source transcript, strand, genomic HGVS and a VCF-style allele; every nullable field is omitted
 * from JSON when null.
 */
package am.ralvoria.dto.hgvs;

import am.ralvoria.utils.variant.id.GenomeVersion;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public record HgvsResolvedCandidate(
        GenomeVersion assembly,
        @Nullable String contig,
        @Nullable String contigAccession,
        @Nullable HgvsGenomicLocation location,
        @Nullable String sourceTranscript,
        @Nullable String strand,
        @Nullable String genomicHgvs,
        @Nullable HgvsVcfAllele vcf
) {
}
