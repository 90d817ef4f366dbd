/*
 * Holds one transcript-level variant consequence as nullable fields and renders it as a single
 * pipe-separated record in the column layout of an Ensembl VEP consequence annotation.
 * getVcfHeader and toVcfInfo both walk the same static vcfFields list, so the header's column
 * names and each record's values line up by position. Jackson writes every field, nulls included,
 * and Lombok's @Data supplies the accessors, equals, hashCode and toString.
 */
package net.ralvoria.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * ALWAYS makes JSON output carry every key, writing null rather than dropping absent values.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@Data
public class VariantConsequenceCarrier {
    /**
     * aa_ref and aa_alt fill the Amino_acids column as "ref/alt"; for example "R" and "H" give
     * "R/H", and a null aa_alt leaves just "R".
     */
    private @Nullable String aa_ref;
    private @Nullable String aa_alt;
    private @Nullable Boolean canonical;
    private @Nullable Boolean protein_coding;
    /**
     * Rendered in the STRAND column as "1" for true, "-1" for false and an empty slot for null.
     */
    private @Nullable Boolean strand;
    private @Nullable List<String> consequences;
    /**
     * exon_rank, exon_rank_end and exon_count combine into "rank-end/count" in the EXON column;
     * the intron pair works the same way, without a total.
     */
    private @Nullable Integer exon_rank;
    private @Nullable Integer exon_rank_end;
    private @Nullable Integer exon_count;
    private @Nullable Integer intron_rank;
    private @Nullable Integer intron_rank_end;
    private @Nullable String gene_symbol;
    /**
     * Written to both the Gene and HGNC_ID columns, so the two slots always hold the same value.
     */
    private @Nullable Integer gene_hgnc_id;
    private @Nullable String hgvs_c;
    private @Nullable String hgvs_p;
    /**
     * A non-blank transcript takes precedence over feature in the Feature column and alone decides
     * whether Feature_type reads "Transcript".
     */
    private @Nullable String transcript;
    private @Nullable String protein_id;
    private @Nullable Integer transcript_support_level;
    /**
     * The aa, cds and cdna triplets each render as "start-end/length" in the Protein_position,
     * CDS_position and cDNA_position columns.
     */
    private @Nullable Integer aa_start;
    private @Nullable Integer aa_end;
    private @Nullable Integer aa_length;
    private @Nullable Integer cds_start;
    private @Nullable Integer cds_end;
    private @Nullable Integer cds_length;
    private @Nullable Integer cdna_start;
    private @Nullable Integer cdna_end;
    private @Nullable Integer cdna_length;
    private @Nullable String mane_select;
    private @Nullable String mane_plus;
    private @Nullable String biotype;
    private @Nullable String feature;

    /**
     * The order here fixes both the header and every record, so reordering, adding or removing a
     * name shifts both together. A name with no matching case below still gets a slot, filled
     * empty by the default branch.
     */
    private static List<String> vcfFields = List.of(
        "Allele",
        "Consequence",
        "IMPACT",
        "SYMBOL",
        "Gene",
        "Feature_type",
        "Feature",
        "BIOTYPE",
        "EXON",
        "INTRON",
        "HGVSc",
        "HGVSp",
        "cDNA_position",
        "CDS_position",
        "Protein_position",
        "Amino_acids",
        "Codons",
        "Existing_variation",
        "DISTANCE",
        "STRAND",
        "FLAGS",
        "VARIANT_CLASS",
        "SYMBOL_SOURCE",
        "HGNC_ID",
        "CANONICAL",
        "MANE_SELECT",
        "MANE_PLUS_CLINICAL",
        "TSL",
        "APPRIS",
        "CCDS",
        "SWISSPROT",
        "TREMBL",
        "UNIPARC",
        "UNIPROT_ISOFORM",
        "REFSEQ_MATCH",
        "SOURCE",
        "REFSEQ_OFFSET",
        "DOMAINS",
        "HGVS_OFFSET",
        "CLIN_SIG",
        "SOMATIC",
        "PHENO",
        "PUBMED",
        "MOTIF_NAME",
        "MOTIF_POS",
        "HIGH_INF_POS",
        "MOTIF_SCORE_CHANGE",
        "TRANSCRIPTION_FACTORS",
        "SpliceRegion");

    /**
     * Example result: "Consequence annotations from Ensembl VEP. Format:
     * Allele|Consequence|IMPACT|..." ending with "|SpliceRegion", with one name per column of
     * toVcfInfo.
     */
    public static String getVcfHeader() {
        return
            "Consequence annotations from Ensembl VEP. Format: " +
            vcfFields.stream().collect(Collectors.joining("|"));
    }

    /**
     * The caller supplies the allele because no field holds it; a null allele gives an empty first
     * slot.
     */
    public String toVcfInfo(String allele) {
        StringBuilder sb = new StringBuilder();
        // Putting a pipe before every field except the first yields 48 separators for the 49
        // names. Empty values still keep their slot, so positions stay aligned with the header.
        boolean first = true;
        for (String field : vcfFields) {
            if (first) {
                first = false;
            } else {
                sb.append('|');
            }
            switch(field) {
                case "Allele": {
                    sb.append(allele != null ? allele : "");
                    break;
                }
                case "Consequence": {
                    // Multiple consequences are joined with "&", so ["missense_variant",
                    // "splice_region_variant"] becomes "missense_variant&splice_region_variant";
                    // an empty list gives an empty slot.
                    sb.append(consequences != null ? String.join("&", consequences) : "");
                    break;
                }
                case "IMPACT": {
                    // No field feeds IMPACT, so this slot is always empty.
                    sb.append("");
                    break;
                }
                case "SYMBOL": {
                    sb.append(gene_symbol != null ? gene_symbol : "");
                    break;
                }
                case "Gene": {
                    sb.append(gene_hgnc_id != null ? gene_hgnc_id : "");
                    break;
                }
                case "Feature_type": {
                    // isNotBlank treats a whitespace-only transcript the same as null, leaving
                    // Feature_type empty.
                    if (StringUtils.isNotBlank(transcript)) {
                        sb.append("Transcript");
                    } else {
                        sb.append("");
                    }
                    break;
                }
                case "Feature": {
                    if (StringUtils.isNotBlank(transcript)) {
                        sb.append(transcript);
                    } else if (StringUtils.isNotBlank(feature)) {
                        sb.append(feature);
                    } else {
                        sb.append("");
                    }
                    break;
                }
                case "BIOTYPE": {
                    sb.append(biotype != null ? biotype : "");
                    break;
                }
                case "EXON": {
                    // Traced: rank 3, end null, count 10 gives "3/10"; rank 3, end 4, count 10
                    // gives "3-4/10"; a null rank with end 4 gives "-4", because the count is
                    // written only when rank is present.
                    sb.append(exon_rank != null ? exon_rank : "");
                    if (exon_rank_end != null) {
                        sb.append("-").append(exon_rank_end);
                    }
                    if (exon_rank != null && exon_count != null) {
                        sb.append("/").append(exon_count);
                    }
                    break;
                }
                case "INTRON": {
                    // Unlike EXON, no total is appended, so rank 2 with end 3 gives "2-3".
                    sb.append(intron_rank != null ? intron_rank : "");
                    if (intron_rank_end != null) {
                        sb.append("-").append(intron_rank_end);
                    }
                    break;
                }
                case "HGVSc": {
                    sb.append(hgvs_c != null ? hgvs_c : "");
                    break;
                }
                case "HGVSp": {
                    sb.append(hgvs_p != null ? hgvs_p : "");
                    break;
                }
                case "cDNA_position": {
                    // Same pattern as EXON: start 120, end 122, length 2000 gives "120-122/2000",
                    // and the length is dropped when start is null.
                    sb.append(cdna_start != null ? cdna_start : "");
                    if (cdna_end != null) {
                        sb.append("-").append(cdna_end);
                    }
                    if (cdna_start != null && cdna_length != null) {
                        sb.append("/").append(cdna_length);
                    }

                    break;
                }
                case "CDS_position": {
                    // Same start-end/length rule applied to the coding-sequence coordinates.
                    sb.append(cds_start != null ? cds_start : "");
                    if (cds_end != null) {
                        sb.append("-").append(cds_end);
                    }
                    if (cds_start != null && cds_length != null) {
                        sb.append("/").append(cds_length);
                    }

                    break;
                }
                case "Protein_position": {
                    // Same start-end/length rule applied to amino-acid positions, using aa_length
                    // as the total.
                    sb.append(aa_start != null ? aa_start : "");
                    if (aa_end != null) {
                        sb.append("-").append(aa_end);
                    }
                    if (aa_start != null && aa_length != null) {
                        sb.append("/").append(aa_length);
                    }
                    break;
                }
                case "Amino_acids": {
                    sb.append(aa_ref != null ? aa_ref : "");
                    if (aa_alt != null) {
                        sb.append("/").append(aa_alt);
                    }
                    break;
                }
                // Codons and the other columns below that have no backing field emit an empty slot
                // only to keep the column count in step with the header.
                case "Codons": {
                    sb.append("");
                    break;
                }
                case "Existing_variation": {
                    sb.append("");
                    break;
                }
                case "DISTANCE": {
                    sb.append("");
                    break;
                }
                case "STRAND": {
                    // Boolean.TRUE maps to "1" and FALSE to "-1"; unboxing happens only after the
                    // null check, so a null strand cannot throw.
                    sb.append(strand != null ? (strand ? "1" : "-1") : "");
                    break;
                }
                case "FLAGS": {
                    sb.append("");
                    break;
                }
                case "VARIANT_CLASS": {
                    sb.append("");
                    break;
                }
                case "SYMBOL_SOURCE": {
                    sb.append("");
                    break;
                }
                case "HGNC_ID": {
                    // Same value as the Gene column, repeated under its own header name.
                    sb.append(gene_hgnc_id != null ? gene_hgnc_id : "");
                    break;
                }
                case "CANONICAL": {
                    // Unlike the other columns, a null here is written as "NO" rather than left
                    // empty, so CANONICAL is never blank.
                    sb.append(canonical != null && canonical ? "YES" : "NO");
                    break;
                }
                case "MANE_SELECT": {
                    sb.append(mane_select != null ? mane_select : "");
                    break;
                }
                case "MANE_PLUS_CLINICAL": {
                    sb.append(mane_plus != null ? mane_plus : "");
                    break;
                }
                case "TSL": {
                    // Written as the bare integer, for example 1, with no prefix.
                    sb.append(transcript_support_level != null ? transcript_support_level : "");
                    break;
                }
                case "APPRIS": {
                    sb.append("");
                    break;
                }
                case "CCDS": {
                    sb.append("");
                    break;
                }
                case "SWISSPROT": {
                    sb.append("");
                    break;
                }
                case "TREMBL": {
                    sb.append("");
                    break;
                }
                case "UNIPARC": {
                    sb.append("");
                    break;
                }
                case "UNIPROT_ISOFORM": {
                    sb.append("");
                    break;
                }
                case "REFSEQ_MATCH": {
                    sb.append("");
                    break;
                }
                case "SOURCE": {
                    sb.append("");
                    break;
                }
                case "REFSEQ_OFFSET": {
                    sb.append("");
                    break;
                }
                case "DOMAINS": {
                    sb.append("");
                    break;
                }
                case "HGVS_OFFSET": {
                    sb.append("");
                    break;
                }
                case "CLIN_SIG": {
                    sb.append("");
                    break;
                }
                case "SOMATIC": {
                    sb.append("");
                    break;
                }
                case "PHENO": {
                    sb.append("");
                    break;
                }
                case "PUBMED": {
                    sb.append("");
                    break;
                }
                case "MOTIF_NAME": {
                    sb.append("");
                    break;
                }
                case "MOTIF_POS": {
                    sb.append("");
                    break;
                }
                case "HIGH_INF_POS": {
                    sb.append("");
                    break;
                }
                case "MOTIF_SCORE_CHANGE": {
                    sb.append("");
                    break;
                }
                case "TRANSCRIPTION_FACTORS": {
                    sb.append("");
                    break;
                }
                case "SpliceRegion": {
                    sb.append("");
                    break;
                }
                // Reached only if vcfFields gains a name with no case above; it still writes an
                // empty value, so the pipe count stays correct.
                default: {
                    sb.append("");
                    break;
                }
            }
        }
        // The result carries no INFO key or "=" prefix, only the joined values; building the full
        // INFO entry is left to the caller.
        return sb.toString();
    }

}
