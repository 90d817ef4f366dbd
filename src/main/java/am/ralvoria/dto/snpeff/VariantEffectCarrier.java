package am.ralvoria.dto.snpeff;

import am.ralvoria.genome.model.VariantImpact;
import am.ralvoria.ontology.SequenceOntologyTermManager;
import am.ralvoria.ontology.VariantEffectTerm;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class VariantEffectCarrier implements Comparable<VariantEffectCarrier> {
    @JsonAlias({"aa_alt", "aaAlt"})
    @Nullable
    private String aaAlt;
    @JsonAlias({"aa_ref", "aaRef"})
    @Nullable
    private String aaRef;
    @Nullable
    private String biotype;
    @Nullable
    private Boolean canonical;
    @JsonAlias({"codonsAlt", "codons_alt"})
    @Nullable
    private String codonsAlt;
    @JsonAlias({"codonsRef", "codons_ref"})
    @Nullable
    private String codonsRef;
    @JsonAlias({"consequences", "effect_types", "effectTypes"})
    @Nullable private List<String> effectTypes;
    @JsonAlias({"exon_rank", "exonRank"})
    @Nullable
    private Integer exonRank;
    @JsonAlias({"exon_rank_end", "exonRankEnd"})
    @Nullable
    private Integer exonRankEnd;
    @JsonAlias({"exon_count", "exonsInTranscript"})
    @Nullable
    private Integer exonsInTranscript;
    @JsonAlias({"geneName", "gene_symbol", "geneSymbol"})
    @Nullable
    private String geneSymbol;
    @JsonAlias({"geneId"})
    @Nullable
    private String geneId;
    @JsonAlias({"gene_hgnc_id", "hgnc_id", "hgncId"})
    @Nullable
    private Integer hgncId;
    @JsonAlias({"hgvs_c", "hgvs_coding", "hgvsCoding"})
    @Nullable
    private String hgvsCoding;
    @JsonAlias({"hgvs_p", "hgvs_protein", "hgvsProtein"})
    @Nullable
    private String hgvsProtein;
    @JsonAlias({"protein_id","proteinId"})
    @Nullable
    private String proteinId;
    @Nullable
    private VariantImpact impact;
    @JsonAlias({"introns_in_transcript", "intronsInTranscript"})
    @Nullable
    private Integer intronsInTranscript;
    @JsonAlias({"intron_rank", "intronRank"})
    @Nullable
    private Integer intronRank;
    @JsonAlias({"intron_rank_end", "intronRankEnd"})
    @Nullable
    private Integer intronRankEnd;
    @JsonAlias({"protein_coding", "proteinCoding"})
    @Nullable
    private Boolean proteinCoding;
    @Nullable
    private Boolean strand;
    @Nullable
    private String transcript;
    @JsonAlias({"transcript_support_level","tsl"})
    @Nullable
    private Integer tsl;
    @JsonAlias({"aaLen","aa_length", "protein_len", "proteinLen"})
    @Nullable
    private Integer proteinLen;
    @JsonAlias({"aaPos", "aa_start", "protein_start", "proteinStart"})
    @Nullable
    private Integer proteinStart;
    @JsonAlias({"aa_end", "protein_end", "proteinEnd"})
    @Nullable
    private Integer proteinEnd;
    @JsonAlias({"cds_length", "cdsLen", "cds_len"})
    @Nullable
    private Integer cdsLen;
    @JsonAlias({"cds_start", "cdsStart"})
    @Nullable
    private Integer cdsStart;
    @JsonAlias({"cds_end", "cdsEnd"})
    @Nullable
    private Integer cdsEnd;
    @JsonAlias({"cdna_length", "cdnaLen", "cdna_len", "cDnaLen"})
    @Nullable
    private Integer cDnaLen;
    @JsonAlias({"cdna_start", "cdnaStart", "c_dna_start", "cDnaStart"})
    @Nullable
    private Integer cDnaStart;
    @JsonAlias({"cdna_end", "cdnaEnd", "c_dna_end", "cDnaEnd"})
    @Nullable
    private Integer cDnaEnd;
    @Nullable
    private Integer distance;
    @JsonAlias({"mane_select", "maneSelect"})
    @Nullable
    private String maneSelect;
    @JsonAlias({"mane_plus", "manePlusClinical"})
    @Nullable
    private String manePlusClinical;
    @Nullable
    private String appris;
    @Nullable
    private List<String> uniprot;
    @JsonAlias({"variant_allele", "variantAllele"})
    @Nullable
    private String variant_allele;
    @Nullable
    private String source;
    @Nullable
    private String feature;
    /**
     * This caches the parsed and sorted terms from effectTypes. It is filled on first use and
     * never cleared, so effectTypes should be set before ordering or lookup starts.
     */
    @JsonIgnore
    @EqualsAndHashCode.Exclude
    private List<VariantEffectTerm> effectTermsTypedTmp;
    /**
     * This order sets both the header text and the slot of each value in toVcfInfo. Reordering it
     * changes the output layout for every reader of the header.
     */
    private static List<String> vcfFields = List.of("Allele",
        "Consequence","IMPACT","SYMBOL","Gene",
        "Feature_type","Feature","BIOTYPE","EXON","INTRON",
        "HGVSc","HGVSp","cDNA_position","CDS_position","Protein_position",
        "Amino_acids","Codons","Existing_variation","DISTANCE","STRAND",
        "FLAGS","VARIANT_CLASS","SYMBOL_SOURCE","HGNC_ID","CANONICAL",
        "MANE_SELECT","MANE_PLUS_CLINICAL","TSL",
        "APPRIS","CCDS","SWISSPROT","TREMBL","UNIPARC","UNIPROT_ISOFORM",
        "REFSEQ_MATCH","SOURCE","REFSEQ_OFFSET",
        "DOMAINS","HGVS_OFFSET","CLIN_SIG","SOMATIC",
        "PHENO","PUBMED","MOTIF_NAME","MOTIF_POS",
        "HIGH_INF_POS","MOTIF_SCORE_CHANGE","TRANSCRIPTION_FACTORS"
    );
    /**
     * The result is the text "Consequence annotations. Format: Allele|Consequence|IMPACT|...". Its
     * field list must match the values written by toVcfInfo.
     */
    public static String getVcfHeader() {
        return "Consequence annotations. Format: " + vcfFields.stream()
            .collect(Collectors.joining("|"));
    }

    public String toVcfInfo() {
        StringBuilder sb = new StringBuilder();
        // The allele is written before the loop, so the first field, Allele, is already filled
        // when the loop writes the first '|' and moves on to Consequence.
        sb.append(variant_allele != null ? variant_allele : "");
        // The fields are written in vcfFields order, so the values line up with the header from
        // getVcfHeader. To add a field, put its name in vcfFields and add a matching case here.
        // The default case throws for any name that has no case.
        for (String field : vcfFields) {
            if (!"Allele".equals(field)) {
                sb.append('|');
            }
            switch (field) {
                // The allele was written before the loop, so this case adds nothing. Writing it
                // again here would shift every later field one slot to the right.
                case "Allele": // variant allele used to calculate the consequence. Should match the ALT column
                    break;
                case "Consequence": // effect types 
                    addString(sb, effectTypes, "&");
                    break;
                case "IMPACT": // rough definition of the impact of the effect (HIGH/MODIFIER etc)
                    sb.append(impact != null ? impact : "");
                    break;
                case "SYMBOL": // gene HGNC symbol, if available
                    sb.append(geneSymbol != null ? geneSymbol : "");
                    break;
                case "Gene": // Id of the gene in which the variant is located
                    sb.append(geneId != null ? geneId : "");
                    break;
                case "Feature_type": // Type of feature. Currently one of Transcript, RegulatoryFeature, MotifFeature or Intergenic
                    // Only transcript decides this. A record that has only feature set gets an
                    // empty type even though the Feature slot is filled.
                    if (StringUtils.isNotBlank(transcript)) {
                        sb.append("Transcript");
                    } else {
                        sb.append("");
                    }
                    break;
                case "Feature": // Ensembl stable ID of feature
                    // A non-blank transcript takes precedence over feature.
                    if (StringUtils.isNotBlank(transcript)) {
                        sb.append(transcript);
                    } else if (StringUtils.isNotBlank(feature)) { // Ensembl stable ID of feature
                        sb.append(feature);
                    } else {
                        sb.append("");
                    }
                    break;
                case "BIOTYPE": // name of transcript biotype
                    sb.append(biotype != null ? biotype : "");
                    break;
                case "EXON": // Exon number(s)/total (e.g. 7/12)
                    addString(sb, exonRank, exonRankEnd, exonsInTranscript);
                    break;
                case "INTRON": // Intron number(s)/total (e.g. 11/20)
                    addString(sb, intronRank, intronRankEnd, intronsInTranscript);
                    break;
                case "HGVSc": // HGVS coding sequence name (DNA level)
                    sb.append(hgvsCoding != null ? hgvsCoding : "");
                    break;
                case "HGVSp": // HGVS protein sequence name
                    sb.append(hgvsProtein != null ? hgvsProtein : "");
                    break;
                case "cDNA_position": // Relative position of base pair in cDNA sequence as a fraction (e.g. 67/134)
                    addString(sb, cDnaStart, cDnaLen);
                    break;
                case "CDS_position": // Relative position of base pair in coding sequence as a fraction
                    addString(sb, cdsStart, cdsLen);
                    break;
                case "Protein_position": // Relative position of amino acid in protein as a fraction (e.g. 22/267)
                    addString(sb, proteinStart, proteinLen);
                    break;
                case "Amino_acids": // reference amino acid(s) and variant amino acid(s) (e.g. S/G)
                    addString(sb, aaRef, aaAlt);
                    break;
                case "Codons": // reference codons and variant codon(s) (e.g. CTT/CaT)
                    addString(sb, codonsRef, codonsAlt);
                    break;
                case "Existing_variation": // Known identifier(s) of co-located variant(s), comma separated. See additional annotations below
                    sb.append("");
                    break;
                case "DISTANCE": // Shortest distance from variant to transcript
                    sb.append(distance != null ? distance : "");
                    break;
                case "STRAND": // strand of feature (+/-1)
                    sb.append(strand != null ? (strand ? 1 : -1) : "");
                    break;
                case "FLAGS": // Transcript quality flags, comma separated
                    sb.append("");
                    break;
                case "VARIANT_CLASS": // Sequence Ontology variant class. See VariantClass output
                    sb.append("");
                    break;
                case "SYMBOL_SOURCE": // The source of the gene symbol
                    sb.append("");
                    break;
                case "HGNC_ID": // Gene identifier given by genenames.org
                    sb.append(hgncId != null ? hgncId : "");
                    break;
                case "CANONICAL": // Flag indicating if the transcript is canonical for the gene
                    // Only a true value writes "YES". Both null and false leave the slot empty.
                    if (canonical == null) {
                        sb.append("");
                        break;
                    }
                    if (!canonical) {
                        sb.append("");
                        break;
                    }
                    sb.append("YES");
                    break;
                case "MANE_SELECT": // MANE Select transcript stable ID
                    sb.append(maneSelect != null ? maneSelect : "");
                    break;
                case "MANE_PLUS_CLINICAL": // MANE Plus Clinical transcript stable ID
                    sb.append(manePlusClinical != null ? manePlusClinical : "");
                    break;
                case "TSL": // Transcript support level
                    sb.append(tsl != null ? tsl : "");
                    break;
                case "APPRIS": // A flag indicating if the transcript is denoted as APPRIS principal or alternative
                    sb.append(appris != null ? appris : "");
                    break;
                case "CCDS": // Consensus CDS identifier
                    sb.append("");
                    break;
                case "SWISSPROT": // Swiss-Prot protein identifiers
                    sb.append("");
                    break;
                case "TREMBL": // TrEMBL protein identifiers
                    sb.append("");
                    break;
                case "UNIPARC": // UniParc protein identifiers
                    sb.append("");
                    break;
                case "UNIPROT_ISOFORM": // UniProt isoform identifiers
                    addString(sb, uniprot, "&");
                    break;
                case "REFSEQ_MATCH": // REFSEQ match identity
                    sb.append("");
                    break;
                case "SOURCE": // The source of the transcript. Possible values are: Ensembl, Ensembl_predicted, RefSeq, RefSeq_predicted
                    if (source != null) {
                        sb.append(source);
                    }
                    break;
                case "REFSEQ_OFFSET": // REFSEQ offset
                    sb.append("");
                    break;
                case "DOMAINS": // Comma separated list of protein domains as db:Id with db being one of 'Pfam', 'PRINTS', 'Prosite', 'SMART', 'PhylomeDB', 'hmmpanther', 'pfscan', 'PIRSF', 'CDD' or "ncoils"
                    sb.append("");
                    break;
                case "HGVS_OFFSET": // HGVS offset for indels
                    sb.append("");
                    break;
                case "CLIN_SIG": // Clinical significance of the variation (only if VEP configured with clinical data)
                    sb.append("");
                    break;
                case "SOMATIC": // Somatic status of the variation(s), if mapped to any somatic variants (only if VEP configured with clinical data)
                    sb.append("");
                    break;
                case "PHENO": // Indicates if existing variant is associated with a phenotype, disease or trait (only if VEP configured with clinical data)
                    sb.append("");
                    break;
                case "PUBMED": // Pubmed identifiers of articles where the existing variant has been cited (only if VEP configured with clinical data)
                    sb.append("");
                    break;
                case "MOTIF_NAME": // stable identifier of a transcription factor binding profile aligned at this position
                    sb.append("");
                    break;
                case "MOTIF_POS": // relative position of the variation in the aligned TFBP
                    sb.append("");
                    break;
                case "HIGH_INF_POS": // a flag indicating if the variant falls in a high information position of a transcription factor binding profile (TFBP)
                    sb.append("");
                    break;
                case "MOTIF_SCORE_CHANGE": // difference in motif score of the reference and variant sequences for the TFBP
                    sb.append("");
                    break;
                case "TRANSCRIPTION_FACTORS": // a list of transcription factors which bind to the transcription factor binding profile
                    sb.append("");
                    break;
                case "SpliceRegion":
                    sb.append("");
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected value: " + field);
            }
        }
        return sb.toString();
    }

    /**
     * Both parts must be present. For "S" and "G" it writes "S/G". A missing side leaves the slot
     * empty rather than writing a half pair.
     */
    private void addString(StringBuilder sb, String ref, String alt) {
        if (ref != null && alt != null) {
            sb.append(ref + "/" + alt);
        } else {
            sb.append("");
        }
    }

    /**
     * Both numbers must be present. For 22 and 267 it writes "22/267". If either one is null the
     * slot stays empty.
     */
    private void addString(StringBuilder sb, Integer n1, Integer n2) {
        if (n1 != null && n2 != null) {
            sb.append(n1 + "/" + n2);
        } else {
            sb.append("");
        }
    }

    /**
     * This writes a rank or range over a total. For start 3, end 5 and size 12 it writes "3-5/12".
     * When end is null or equal to start it writes "3/12". It writes nothing unless both start and
     * size are present.
     */
    private void addString(StringBuilder sb, Integer start, Integer end, Integer size) {
        if (start != null && size != null) {
            if (end != null && !end.equals(start)) {
                sb.append(start + "-" + end + "/" + size);
            } else {
                sb.append(start + "/" + size);
            }
        } else {
            sb.append("");
        }
    }

    private void addString(StringBuilder sb, String text) {
        sb.append(text != null ? text : "");
    }

    private void addString(StringBuilder sb, Integer number) {
        sb.append(number != null ? number : "");
    }
    /**
     * The values are joined with the delimiter, so ["a","b"] with "&" gives "a&b". A null list
     * writes nothing, and an empty list also gives an empty string.
     */
    private void addString(StringBuilder sb, List<String> texts, String delimiter) {
        sb.append(texts != null ? texts.stream().collect(Collectors.joining(delimiter)) : "");
    }

  /**
   * Sorting uses this order to put the most relevant effect first. Each step below is applied only
   * when all earlier steps tie.
   */
  @Override
  public int compareTo(VariantEffectCarrier o) {
    VariantEffectCarrier a = this;
    VariantEffectCarrier b = o;
    int result = 0;

    // Boolean natural order puts false first. Records with at least one effect that is neither
    // upstream nor downstream sort ahead. Records with no recognised terms count as true and go
    // last.
    result = Ordering.natural().nullsLast().compare(
      a.downstreamOrUpstreamOrNoEffect(),
      b.downstreamOrUpstreamOrNoEffect());
    if (result != 0)
      return result;

    // A record is preferred if it is canonical, has a MANE entry, or has a transcript support
    // level of exactly 1. Any one of these is enough.
    boolean aCondition =
      BooleanUtils.isTrue(a.getCanonical()) ||
        a.getManeSelect() != null ||
        a.getManePlusClinical() != null ||
        a.getTsl() != null && a.getTsl() == 1;
    boolean bCondition =
      BooleanUtils.isTrue(b.getCanonical()) ||
        b.getManeSelect() != null ||
        b.getManePlusClinical() != null ||
        b.getTsl() != null && b.getTsl() == 1;

    result = ComparisonChain.start()
      .compareTrueFirst(aCondition, bCondition)
      .result();
    if (result != 0)
      return result;

    // The exact string "protein_coding" sorts first. Any other biotype, including null, sorts
    // after it.
    result = ComparisonChain.start()
      .compareTrueFirst("protein_coding".equals(a.getBiotype()),
        "protein_coding".equals(b.getBiotype()))
      .result();
    if (result != 0)
      return result;

    // Each record is ranked by its most severe term, which is the first term after sorting. A
    // record with no recognised term sorts last.
    VariantEffectTerm aCons = a.findHighestConsequence();
    VariantEffectTerm bCons = b.findHighestConsequence();
    result = Ordering.natural().nullsLast().compare(aCons, bCons);
    if (result != 0)
      return result;

    // MANE is checked again here. This breaks ties among records that passed the combined check
    // above for other reasons, such as being canonical.
    result = ComparisonChain.start()
      .compareTrueFirst(
        a.getManeSelect() != null || a.getManePlusClinical() != null,
        b.getManeSelect() != null || b.getManePlusClinical() != null
      )
      .result();
    if (result != 0)
      return result;

    result = ComparisonChain.start()
      .compareTrueFirst(
        a.getTranscript() != null,
        b.getTranscript() != null)
      .result();
    if (result != 0) {
      return result;
    }

    // Transcripts whose names start with "X" are placed after the others.
    result = ComparisonChain.start()
      .compareFalseFirst(
        a.getTranscript() != null && a.getTranscript().startsWith("X"),
        b.getTranscript() != null && b.getTranscript().startsWith("X")
      ).result();
    if (result != 0) {
      return result;
    }

    // A longer coding sequence sorts first because the order is reversed. A null length sorts
    // last.
    result = Ordering.natural().reverse().nullsLast()
      .compare(a.getCdsLen(), b.getCdsLen());
    if (result != 0) {
      return result;
    }

    // Transcripts whose names start with "NM" are placed ahead of the others.
    result = ComparisonChain.start()
      .compareTrueFirst(
        a.getTranscript() != null && a.getTranscript().startsWith("NM"),
        b.getTranscript() != null && b.getTranscript().startsWith("NM")
      )
      .result();
    if (result != 0) {
      return result;
    }

    // The last tie-breaker is the transcript name, and then the coding HGVS string. If neither
    // pair is complete the result is 0, so such records count as equal here.
    if (a.getTranscript() != null && b.getTranscript() != null) {
      result = (a.getTranscript()).compareTo(b.getTranscript());
    } else if (a.getHgvsCoding() != null && b.getHgvsCoding() != null) {
      result = (a.getHgvsCoding()).compareTo(b.getHgvsCoding());
    } else {
      result = 0;
    }

    return result;
  }

  /**
   * Names that SequenceOntologyTermManager cannot resolve are dropped. The rest are sorted in
   * natural order, so index 0 is the first term in that order. A null effectTypes list gives an
   * empty list.
   */
  private List<VariantEffectTerm> effectTermsTyped() {
    if (effectTermsTypedTmp == null) {
      effectTermsTypedTmp = CollectionUtils.emptyIfNull(effectTypes).stream()
        .map(f -> SequenceOntologyTermManager.getInstance().findByName(f))
        .filter(Objects::nonNull)
        .sorted()
        .toList();
    }

    return effectTermsTypedTmp;
  }

  /**
   * This returns null when no effect name resolves to a known term.
   */
  public VariantEffectTerm findHighestConsequence() {
    if (CollectionUtils.isEmpty(effectTermsTyped())) {
      return null;
    }
    return effectTermsTyped().get(0);
  }


  /**
   * This returns true when no term resolves. The record is then treated like an upstream or
   * downstream one and sorts after records that have a resolved effect.
   */
  public boolean downstreamOrUpstreamOrNoEffect() {
    if (CollectionUtils.isEmpty(effectTermsTyped())) {
      return true;
    }
    return effectTermsTyped().stream().anyMatch(m->m.downstream() || m.upstream());
  }
}
