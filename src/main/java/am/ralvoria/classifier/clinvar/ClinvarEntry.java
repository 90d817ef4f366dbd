/*
 * Holds one variant report from ClinVar, UniProt or LOVD with its genomic position, per-transcript
 * effects, significance and review status, and derives the values the classifier reads from it.
 * Effects are looked up by transcript with the version part ignored, and effect-type predicates
 * can narrow them further. limitEffectsToTranscript uses the same filter to build a copy that
 * holds only one transcript's effects. The reliability checks apply only to ClinVar reports and
 * combine the review status with the per-significance submission counts. compareTo orders reports
 * by source and then by status, and the description and location strings branch on the source.
 */
package am.ralvoria.classifier.clinvar;

import am.ralvoria.classifier.model.ClinicalSignificanceValue;
import am.ralvoria.classifier.model.PathogenicityLevel;
import am.ralvoria.dto.IVariantPositionCarrier;
import am.ralvoria.ontology.VariantEffectTerm;
import am.ralvoria.utils.variant.id.GbIdentifier;
import am.ralvoria.utils.variant.id.GbIdentifierService;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Entry coming from ClinVar, UniProt or LOVD
 * 
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClinvarEntry implements Comparable<ClinvarEntry> {
	
	/**
	 * Clinvar id
	 */
	@NotNull
	private String id;
	
	/**
	 * Chromosome on human reference
	 */
	@Nullable
	private String chr;
	
	/**
	 * Coordinate on human reference
	 */
	@Nullable
	private Integer pos;
	
	/**
	 * DNA reference nucleotides
	 */
	@Nullable
	private String ref;
	
	/**
	 * DNA altered nucleotides
	 */
	@Nullable
	private String alt;
	
	/**
	 * Effects on genes
	 */
	@Nullable
	@With
	private List<VariantEffectCarrierShort> effects;
	
	/**
	 * Frequency of this variant
	 */
	@Nullable
	private Float frequency;
	
	/**
	 * Significance that was marked in report
	 */
	@Nullable
	private List<ClinicalSignificanceValue> significance;
	
	/**
	 * Classification of pathogenicity used by the classifier
	 */
	@NotNull
	private PathogenicityLevel pathogenicityLevel;
	
	
	/**
	 * Review status of report
	 */
	@NotNull
	private ClinvarReviewStatus status;
	
	
	/**
	 * Number of submissions for each significance
	 */
	@Nullable
	private Map<ClinicalSignificanceValue,Integer> significances;
	
	/**
	 * Is "pathogenicityLevel" value assigned or calculated
	 * false = assigned
	 * true = calculated
	 */
	private boolean pathogenicityLevelGuessed = false;


	@NotNull
	/**
	 * Source of the report
	 */
	private ClinvarSource source;
	
	
	/**
	 * A missing status reads as no_assertion_criteria_provided through this getter, and compareTo
	 * uses the getter. clinvarReliable, clinvarVeryReliable and descriptionVariant read the field
	 * directly, so there a null status is not replaced.
	 */
	public ClinvarReviewStatus getStatus() {
		if (status==null) {
			return ClinvarReviewStatus.no_assertion_criteria_provided;
		}
		return status;
	}
	
	
	@Override
	public int compareTo(ClinvarEntry o) {
		// Sorts first by source declaration order (ClinVar, UniProt, Lovd), then by status in
		// reverse enum declaration order. For two ClinVar reports, practice_guideline comes before
		// reviewed_by_expert_panel, which comes before criteria_provided_single_submitter; the
		// order follows declaration position, not stars.
		return ComparisonChain.start()
                .compare(source.ordinal(), o.source.ordinal())
                .compare(getStatus(), o.getStatus(), Ordering.<ClinvarReviewStatus>natural().reversed())
                .result();
	}


	public Stream<VariantEffectCarrierShort> effectsFilteredStream(long transcriptId) {
		// Even with an always-true predicate, effects whose effect-type list has no non-null term
		// are dropped, because anyMatch on an empty stream is false.
		return effectsFilteredStream(transcriptId, (effect)->true);
	}

	public Stream<VariantEffectCarrierShort> effectsFilteredStream(GbIdentifier transcriptId) {
		return effectsFilteredStream(transcriptId.getData(), (effect)->true);
	}

	public Stream<VariantEffectCarrierShort> effectsFilteredStream(GbIdentifier transcriptId, Predicate<VariantEffectTerm> effectTypeFilter) {
		return effectsFilteredStream(transcriptId.getData(), effectTypeFilter);
	}

	public Stream<VariantEffectCarrierShort> effectsFilteredStream(long transcriptId, Predicate<VariantEffectTerm> effectTypeFilter) {
		// Both sides go through withoutVersion, so a query matches stored effects for any version
		// of the transcript. Effects without a transcript id are skipped before the unboxing step.
		long queryId = GbIdentifierService.withoutVersion(transcriptId);
		return CollectionUtils.emptyIfNull(effects)
				.stream()
				.filter(f->f.getTranscriptId()!=null)
				.filter(f->queryId==GbIdentifierService.withoutVersion(f.getTranscriptId().longValue()))
				.filter(f->f.getEffectTypes().stream().filter(Objects::nonNull).anyMatch(effectTypeFilter));
	}

	
	public Stream<VariantEffectCarrierShort> effectsFilteredStream(GbIdentifier transcriptId, Predicate<VariantEffectTerm> effectTypeFilter, Predicate<VariantEffectTerm> effectTypeNegativeFilter) {
		return effectsFilteredStream(transcriptId.getData(), effectTypeFilter, effectTypeNegativeFilter);
	}

	public Stream<VariantEffectCarrierShort> effectsFilteredStream(long transcriptId, Predicate<VariantEffectTerm> effectTypeFilter, Predicate<VariantEffectTerm> effectTypeNegativeFilter) {
		// An effect is kept only if at least one non-null type passes effectTypeFilter and no
		// non-null type passes effectTypeNegativeFilter. An effect with one type matching each
		// filter is therefore dropped.
		long queryId = GbIdentifierService.withoutVersion(transcriptId);
		return CollectionUtils.emptyIfNull(effects)
				.stream()
				.filter(f->f.getTranscriptId()!=null)
				.filter(f->queryId==GbIdentifierService.withoutVersion(f.getTranscriptId().longValue()))
				.filter(f->f.getEffectTypes().stream().filter(Objects::nonNull).anyMatch(effectTypeFilter))
				.filter(f->f.getEffectTypes().stream().filter(Objects::nonNull).noneMatch(effectTypeNegativeFilter));
	}


	/**
	 * Report is marked as reliable if is from ClinVar and multiple submitters without conflicts or it is very reliable
	 */
	public boolean clinvarReliable() {

		// Only ClinVar reports can be reliable. The multiple-submitters-no-conflicts status
		// qualifies on its own; otherwise the stricter very-reliable rules decide.
		if (ClinvarSource.ClinVar==source) {

			if (
					(ClinvarReviewStatus.criteria_provided_multiple_submitters_no_conflicts==status)
					||
					(clinvarVeryReliable())
				) {
				return true;
				
			}

		}
		
		return false;
	}

	
	
	/**
	 * Report is marked as very reliable if is from ClinVar and is a practice guideline, reviewed by expert panel,
	 * or has at least 4 benign (or pathogenic) submissions outnumbering the other ones more than 5 times
	 */
	public boolean clinvarVeryReliable() {

		if (ClinvarSource.ClinVar==source) {

			if (
					(ClinvarReviewStatus.practice_guideline==status)
					||
					(ClinvarReviewStatus.reviewed_by_expert_panel==status)
				) {
				return true;
				
			}

			if (
					(significances==null)
				) {
				return false;
				
			}
			

			Set<Map.Entry<ClinicalSignificanceValue, Integer>> signEntries = getSignificances().entrySet();
			
			
			long benign = 0;
			long pathogenic = 0;
			long uncertain = 0;
			// Sums the submission counts into three buckets, testing benign before pathogenic
			// before uncertain, so a value that matches several tests is counted once.
			// Significances that match none of the three are ignored.
			for (Map.Entry<ClinicalSignificanceValue, Integer> entry : signEntries) {
				
				ClinicalSignificanceValue key = entry.getKey();
				int value = entry.getValue();
				
				if (key.isBenign()) {
					benign+=value;
					
				} else if (key.isPathogenic()) {
					pathogenic+=value;
					
				} else if (key.isUncertain()) {
					uncertain+=value;
					
				}
				
				
			}
			
			// A side wins only with at least 4 submissions and more than five times each other
			// bucket. Benign 4 with pathogenic 0 and uncertain 0 passes, while benign 10 with
			// pathogenic 2 fails because 10 is not greater than 10.
			if (benign >= 4) {
				if (
						(benign>5*pathogenic) 
						&&
						(benign>5*uncertain)
					){
					return true;
				}
				
			}
			
			
			if (pathogenic >= 4) {
				if (
						(pathogenic>5*benign) 
						&&
						(pathogenic>5*uncertain)
					){
					return true;
				}
				
			}


			return false;
		}
		
		return false;
	}


	
	public String descriptionVariant() {
		
		final StringBuilder sb = new StringBuilder();

		sb.append("Variant chr"+chr+"-"+pos+"-"+ref+"-"+alt+" is described in "+source+" as "+significance+". ");

		switch (source) {
		case ClinVar:
			
			sb.append("Clinvar id is "+id+".");
	
			if (
						(status!=null)
					) {
				sb.append("Status of the report is "+status+", "+status.getStars()+" stars. ");
			}

			// Submission detail is added only when the level was calculated. The full
			// per-significance counts are used first, then a single reported significance, and the
			// ONC or SOM note when neither is available.
			if (pathogenicityLevelGuessed) {

				if ((significances!=null)){
					sb.append("We mark this variant "+pathogenicityLevel+", oryginal submissions are: "+significances.toString()+". ");
					
				} else {
					
					if (
								(significance!=null)
								&&
								(significance.size()==1)
							) {
						sb.append("We mark this variant "+pathogenicityLevel+", oryginal submission is: "+significance.toString()+". ");
						return sb.toString();
						
					}
					
					
					sb.append("We mark this variant "+pathogenicityLevel+", oryginal submission is probably about ONC or SOM. ");
				}

				
				
			}
			break;
		case Lovd:
			break;
		case UniProt:
			break;
		default:
			throw new IllegalArgumentException("Unexpected value: " + source);
		}
		
		
		return sb.toString();
	}


	
	
	
	/**
	 * Only ClinVar reports carry their id in this label; the other sources give just the source
	 * name.
	 */
	public String wherePresent() {
		
		switch (source) {
		case ClinVar:
			return source+" as "+id;
		case Lovd:
			return source.toString();
		case UniProt:
			return source.toString();
		default:
			throw new IllegalArgumentException("Unexpected value: " + source);
		}
		
	}


	public ClinvarEntry limitEffectsToTranscript(long transcript) {
		// The filtered list comes from Stream.toList and cannot be modified. The Lombok wither
		// returns a new entry holding it and leaves this entry's effects unchanged.
		List<VariantEffectCarrierShort> effs = effectsFilteredStream(transcript).toList();
		return this.withEffects(effs);
	}
	


	/**
	 * Checks if chromosome, position, reference and alternative nucleotides are equal.
	 * Other fields (e.g., id, frequency) are ignored.
	 */
	public boolean equalsByDnaChange(ClinvarEntry ce) {
		// The comparison is null-safe, so two entries that both lack a chromosome or position
		// still match on that field.
		return Objects.equals(chr, ce.chr)
				&& Objects.equals(pos, ce.pos)
				&& Objects.equals(ref, ce.ref)
				&& Objects.equals(alt, ce.alt);
	}

	
	/**
	 * Checks if chromosome, position, reference and alternative nucleotides are equal to the given DNA change.
	 * Other fields (e.g., id, frequency) are ignored.
	 */
	public boolean equalsByDnaChange(IVariantPositionCarrier ce) {
		return Objects.equals(chr, ce.getChr())
				&& Objects.equals(pos, ce.getPos())
				&& Objects.equals(ref, ce.getRef())
				&& Objects.equals(alt, ce.getAlt());
	}
	
	
}
