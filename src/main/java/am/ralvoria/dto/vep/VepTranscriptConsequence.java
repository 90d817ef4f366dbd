/*
 * Holds one transcript-level consequence from an Ensembl VEP annotation and renders it as a
 * pipe-separated VCF INFO value. Jackson leaves null fields out when it serializes the object.
 * getVcfHeader and toVcfInfo both walk the same static vcfFields list, so the header's Format
 * order and each record's column order stay aligned. toVcfInfo maps each column name to a field
 * through a switch. It writes empty text for null values and for columns the class has no data
 * for.
 */
package am.ralvoria.dto.vep;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates getters and setters named after the snake_case fields, and chain = true makes
 * each setter return this so calls can be chained.
 */
@Data
@Accessors(chain = true)
@JsonInclude(NON_NULL)
public class VepTranscriptConsequence {
	@Nullable private String amino_acids;
	@Nullable private String appris;
	@Nullable private String bam_edit;
	@Nullable private String biotype;
	/**
	 * toVcfInfo writes YES in the CANONICAL column only when this is 1.
	 */
	@Nullable private Integer canonical;
	@Nullable private String ccds;
	@Nullable private String cdna_end;
	@Nullable private String cdna_start;
	@Nullable private String cds_end;
	@Nullable private String cds_start;
	@Nullable private String codons;
	/**
	 * Written to the Consequence column with the terms joined by "&".
	 */
	@Nullable private List<String> consequence_terms;
	@Nullable private Integer distance;
	@Nullable private String exon;
	@Nullable private List<String> flags;
	@Nullable private String gene_id;
	@Nullable private String gene_symbol;
	@Nullable private String gene_symbol_source;
	@Nullable private String hgnc_id;
	@Nullable private Integer hgvs_offset;
	@Nullable private String hgvsc;
	@Nullable private String hgvsg;
	@Nullable private String hgvsp;
	@Nullable private String impact;
	@Nullable private String intron;
	@Nullable private String mane_plus_clinical;
	@Nullable private String mane_select;
	@Nullable private String protein_end;
	@Nullable private String protein_id;
	@Nullable private String protein_start;
	@Nullable private String refseq_offset;
	@Nullable private String source;
	@Nullable private Integer strand;
	@Nullable private List<String> swissprot;
	/**
	 * Also decides the Feature_type column, which reads "Transcript" only when this is not blank.
	 */
	@Nullable private String transcript_id;
	@Nullable private Integer tsl;
	@Nullable private List<String> uniparc;
	@Nullable private List<String> uniprot_isoform;
	@Nullable private String variant_allele;
	@Nullable private List<String> trembl;
	@Nullable private String given_ref;
	@Nullable private String used_ref;

	/**
	 * Joins the column names with "|", giving "Consequence annotations from Ensembl VEP. Format:
	 * Allele|Consequence|IMPACT|...|SpliceRegion".
	 */
	public static String getVcfHeader()
	{
		return "Consequence annotations from Ensembl VEP. Format: " + vcfFields.stream().collect(Collectors.joining("|"));
	}

	/**
	 * Order here fixes the column order of both the header and every toVcfInfo record, and the
	 * index comments give each column's position. Each name added here needs a matching case in
	 * toVcfInfo, or that method throws IllegalArgumentException.
	 */
	private static List<String> vcfFields = List.of(
			/*0*/"Allele",
			/*1*/"Consequence",
			/*2*/"IMPACT",
			/*3*/"SYMBOL",
			/*4*/"Gene",
			/*5*/"Feature_type",
			/*6*/"Feature",
			/*7*/"BIOTYPE",
			/*8*/"EXON",
			/*9*/"INTRON",
			/*10*/"HGVSc",
			/*11*/"HGVSp",
			/*12*/"cDNA_position",
			/*13*/"CDS_position",
			/*14*/"Protein_position",
			/*15*/"Amino_acids",
			/*16*/"Codons",
			/*17*/"Existing_variation",
			/*18*/"DISTANCE",
			/*19*/"STRAND",
			/*20*/"FLAGS",
			/*21*/"VARIANT_CLASS",
			/*22*/"SYMBOL_SOURCE",
			/*23*/"HGNC_ID",
			/*24*/"CANONICAL",
			/*25*/"MANE_SELECT",
			/*26*/"MANE_PLUS_CLINICAL",
			/*27*/"TSL",
			/*28*/"APPRIS",
			/*29*/"CCDS",
			/*30*/"SWISSPROT",
			/*31*/"TREMBL",
			/*32*/"UNIPARC",
			/*33*/"UNIPROT_ISOFORM",
			/*34*/"REFSEQ_MATCH",
			/*35*/"SOURCE",
			/*36*/"REFSEQ_OFFSET",
			/*37*/"DOMAINS",
			/*38*/"HGVS_OFFSET",
			/*39*/"CLIN_SIG",
			/*40*/"SOMATIC",
			/*41*/"PHENO",
			/*42*/"PUBMED",
			/*43*/"MOTIF_NAME",
			/*44*/"MOTIF_POS",
			/*45*/"HIGH_INF_POS",
			/*46*/"MOTIF_SCORE_CHANGE",
			/*47*/"TRANSCRIPTION_FACTORS",
			/*48*/"SpliceRegion"
	);

	/**
	 * Emits one column per entry of vcfFields, so 49 columns with 48 separators. For example, with
	 * only variant_allele "A" and impact "HIGH" set, the result starts "A||HIGH" and is followed
	 * by 46 more pipes with nothing between them.
	 */
	public String toVcfInfo() {
		StringBuilder sb = new StringBuilder();
		// The flag puts a separator before every column except the first, so the output never
		// starts or ends with a stray pipe.
		boolean first = true;
		for (String field: vcfFields) {
			if (first)
				first = false;
			else
				sb.append('|');

			// Cases that append "" still count as a column, which keeps later values at their
			// positions in the header.
			switch (field) {
				case "Allele":
					sb.append(variant_allele != null ? variant_allele : "");
					break;
				case "Consequence":
					addString(sb, consequence_terms, "&");
					break;
				case "IMPACT":
					sb.append(impact != null ? impact : "");
					break;
				case "SYMBOL":
					sb.append(gene_symbol != null ? gene_symbol : "");
					break;
				case "Gene":
					sb.append(gene_id != null ? gene_id : "");
					break;
				case "Feature_type":
					// isNotBlank treats null, empty and whitespace-only ids alike, so none of
					// these produce a Transcript label.
					if (isNotBlank(transcript_id))
						sb.append("Transcript");
					else
						sb.append("");
					break;
				case "Feature":
					if (isNotBlank(transcript_id))
						sb.append(transcript_id);
					else
						sb.append("");
					break;
				case "BIOTYPE":
					sb.append(biotype != null ? biotype : "");
					break;
				case "EXON":
					sb.append(exon != null ? exon : "");
					break;
				case "INTRON":
					sb.append(intron != null ? intron : "");
					break;
				case "HGVSc":
					sb.append(hgvsc != null ? hgvsc : "");
					break;
				case "HGVSp":
					sb.append(hgvsp != null ? hgvsp : "");
					break;
				case "cDNA_position":
					sb.append(cdna_start != null ? cdna_start : "");
					break;
				case "CDS_position":
					sb.append(cds_start != null ? cds_start : "");
					break;
				case "Protein_position":
					sb.append(protein_start != null ? protein_start : "");
					break;
				case "Amino_acids":
					sb.append(amino_acids != null ? amino_acids : "");
					break;
				case "Codons":
					sb.append(codons != null ? codons : "");
					break;
				case "Existing_variation":
					sb.append("");
					break;
				case "DISTANCE":
					// The conditional yields an Object, so a non-null Integer is appended as its
					// decimal text.
					sb.append(distance != null ? distance : "");
					break;
				case "STRAND":
					sb.append(strand != null ? strand : "");
					break;
				case "FLAGS":
					addString(sb, flags, "&");
					break;
				case "VARIANT_CLASS":
					sb.append("");
					break;
				case "SYMBOL_SOURCE":
					sb.append(gene_symbol_source != null ? gene_symbol_source : "");
					break;
				case "HGNC_ID":
					sb.append(hgnc_id != null ? hgnc_id : "");
					break;
				case "CANONICAL":
					if (canonical != null) {
						// Unboxes the value, so any number other than 1, such as 0, leaves the
						// column empty.
						if (canonical == 1)
							sb.append("YES");
						else
							sb.append("");
					} else {
						sb.append("");
					}
					break;
				case "MANE_SELECT":
					sb.append(mane_select != null ? mane_select : "");
					break;
				case "MANE_PLUS_CLINICAL":
					sb.append(mane_plus_clinical != null ? mane_plus_clinical : "");
					break;
				case "TSL":
					sb.append(tsl != null ? tsl : "");
					break;
				case "APPRIS":
					sb.append(appris != null ? appris : "");
					break;
				case "CCDS":
					// ccds is a single string, so the two-argument overload is used here rather
					// than the joining one.
					addString(sb, ccds);
					break;
				case "SWISSPROT":
					addString(sb, swissprot, "&");
					break;
				case "TREMBL":
					addString(sb, trembl, "&");
					break;
				case "UNIPARC":
					addString(sb, uniparc, "&");
					break;
				case "UNIPROT_ISOFORM":
					addString(sb, uniprot_isoform, "&");
					break;
				case "REFSEQ_MATCH":
					sb.append("");
					break;
				case "SOURCE":
					addString(sb, source);
					break;
				case "REFSEQ_OFFSET":
					addString(sb, refseq_offset);
					break;
				case "DOMAINS":
					sb.append("");
					break;
				case "HGVS_OFFSET":
					addString(sb, hgvs_offset);
					break;
				case "CLIN_SIG":
					sb.append("");
					break;
				case "SOMATIC":
					sb.append("");
					break;
				case "PHENO":
					sb.append("");
					break;
				case "PUBMED":
					sb.append("");
					break;
				case "MOTIF_NAME":
					sb.append("");
					break;
				case "MOTIF_POS":
					sb.append("");
					break;
				case "HIGH_INF_POS":
					sb.append("");
					break;
				case "MOTIF_SCORE_CHANGE":
					sb.append("");
					break;
				case "TRANSCRIPTION_FACTORS":
					sb.append("");
					break;
				case "SpliceRegion":
					sb.append("");
					break;
				// Reached only when vcfFields holds a name that has no case above.
				default:
					throw new IllegalArgumentException(
							"Unexpected value: " + field
					);
			}
		}

		return sb.toString();
	}

	/**
	 * Appends the text, or nothing when it is null.
	 */
	private void addString(StringBuilder sb, String s) {
		sb.append(s != null ? s : "");
	}

	/**
	 * Appends the number in decimal, or nothing when it is null.
	 */
	private void addString(StringBuilder sb, Integer s) {
		sb.append(s != null ? s : "");
	}

	/**
	 * A null list and an empty list both produce an empty column. For example, ["a","b"] with "&"
	 * produces "a&b".
	 */
	private void addString(StringBuilder sb, List<String> sList, String delimiter) {
		sb.append(sList != null ? sList.stream().collect(Collectors.joining(delimiter)) : "");
	}
}
