/*
 * Holds one Sequence Ontology variant effect: numeric id, name, synonyms, VEP impact and VEP
 * priority, filled in by SequenceOntologyTermManager during parsing. Equality and hashing use the
 * id alone, while sorting orders by impact, then priority, then id. The deprecated boolean tests
 * and Jackson reading reach the term manager through its static instance, so they need a
 * configured manager. JSON writes a term as its name and reads a name back to the loaded term.
 */
package am.ralvoria.ontology;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * A variant effect term from the Sequence Ontology.
 */
@Data
@EqualsAndHashCode(of = "id")
@NoArgsConstructor(force = true)
public class VariantEffectTerm implements Comparable<VariantEffectTerm> {
	public static final String MISSENSE_VARIANT_SO_NAME = "missense_variant";
	public static final String INFRAME_DELETION_VARIANT_SO_NAME = "inframe_deletion";
	public static final String INFRAME_INSERTION_VARIANT_SO_NAME = "inframe_insertion";
	public static final String SYNONYMOUS_VARIANT_SO_NAME = "synonymous_variant";
	public static final String SPLICE_REGION_VARIANT_SO_NAME = "splice_region_variant";
	public static final String SPLICE_DONOR_VARIANT_SO_NAME = "splice_donor_variant";
	public static final String SPLICE_ACCEPTOR_VARIANT_SO_NAME = "splice_acceptor_variant";
	public static final String FRAMESHIFT_VARIANT_SO_NAME = "frameshift_variant";
	public static final String SPLICE_DONOR_5TH_SO_NAME = "splice_donor_5th_base_variant";
	public static final String PROTEIN_ALTERING = "protein_altering_variant";

	@Deprecated
	public static final Set<String> splices = Set.of(
			SPLICE_REGION_VARIANT_SO_NAME, SPLICE_DONOR_VARIANT_SO_NAME, SPLICE_ACCEPTOR_VARIANT_SO_NAME, SPLICE_DONOR_5TH_SO_NAME
	);

	/** Numeric SO accession, e.g. 431 */
	private int id;
	private String name;
	/**
	 * Mutable while parsing; the manager later swaps in an immutable copy.
	 */
	@JsonIgnore
	private Set<String> synonyms = new HashSet<>();
	/**
	 * Null until the VEP or Jannovar table supplies a value.
	 */
	private VariantImpact impact;
	/**
	 * Sorting priority, taken from the VEP term order
	 */
	private int order = Integer.MAX_VALUE;

	/**
	 * VariantImpact's declaration order puts HIGH first and MODIFIER last, and CompareToBuilder
	 * places a null impact before any non-null one. Within an impact, a lower VEP row order comes
	 * first and terms never given an order (Integer.MAX_VALUE) come last; id breaks remaining
	 * ties.
	 */
	@Override
	public int compareTo(VariantEffectTerm o) {
		return new CompareToBuilder()
				.append(this.impact, o.impact)
				.append(this.order, o.order)
				.append(this.id, o.id)
				.build();
	}

	@Override
	public String toString() {
		return "VariantEffectTerm [id=" + id + ", name=" + name + ", impact=" + impact + "]";
	}

	// -----------------------------------------------------------------------
	// Convenience methods — delegate to WellKnownVariantEffects
	// -----------------------------------------------------------------------

	private static WellKnownVariantEffects wellKnown() {
		// Throws NullPointerException if no manager has completed configure, since getInstance
		// then returns null.
		return SequenceOntologyTermManager.getInstance().getWellKnown();
	}

	/**
	 * Each deprecated test forwards to the matching WellKnownVariantEffects group, which checks
	 * membership by id and throws if that group is absent from its configuration.
	 */
	@Deprecated
	public boolean frameshift() {
		return wellKnown().isFrameshift(this);
	}

	@Deprecated
	public boolean missense() {
		return wellKnown().isMissense(this);
	}

	@Deprecated
	public boolean inframeDeletion() {
		return wellKnown().isInframeDeletion(this);
	}

	@Deprecated
	public boolean inframeInsertion() {
		return wellKnown().isInframeInsertion(this);
	}

	@Deprecated
	public boolean inframeIndel() {
		return wellKnown().isInframeIndel(this);
	}

	@Deprecated
	public boolean synonymous() {
		return wellKnown().isSynonymous(this);
	}

	@Deprecated
	public boolean spliceRegion() {
		return wellKnown().isSpliceRegion(this);
	}

	@Deprecated
	public boolean lof() {
		return wellKnown().isLof(this);
	}

	@Deprecated
	public boolean stopGained() {
		return wellKnown().isStopGained(this);
	}

	@Deprecated
	public boolean stopLost() {
	    return wellKnown().isStopLost(this);
	}

	@Deprecated
	public boolean spliceDonor() {
		return wellKnown().isSpliceDonor(this);
	}

	@Deprecated
	public boolean spliceAcceptor() {
		return wellKnown().isSpliceAcceptor(this);
	}
	
	@Deprecated
	public boolean spliceDonorRegionVariant() {
		return wellKnown().isSpliceDonorRegion(this);
	}
	
	@Deprecated
	public boolean splicePolypyrimidineTractVariant() {
		return wellKnown().isSplicePolypyrimidineTract(this);
	}

	@Deprecated
	public boolean downstream() {
		return wellKnown().isDownstream(this);
	}

	@Deprecated
	public boolean upstream() {
		return wellKnown().isUpstream(this);
	}

	@Deprecated
	public boolean exonLossVariant() {
		return wellKnown().isExonLoss(this);
	}

	@Deprecated
	public boolean intergenic() {
		return wellKnown().isIntergenic(this);
	}
	@Deprecated
	public boolean spliceDonor5th() {
		return wellKnown().isSpliceDonor5th(this);
	}

	@Deprecated
	public boolean startLost() {
		return wellKnown().isStartLost(this);
	}

	@Deprecated
	public boolean intron() {
		return wellKnown().isIntron(this);
	}

	public String idStringified() {
		// leftPad gives at least seven digits, so 431 becomes SO:0000431; longer ids are kept
		// whole.
		return "SO:" + StringUtils.leftPad(id + "", 7, "0");
	}

	public static int idFromString(String id) {
		// Strips a leading, case-sensitive SO: if present and parses the rest: SO:0000431 gives
		// 431, and 431 alone also works; other text throws NumberFormatException.
		return Integer.valueOf(Strings.CS.removeStart(id, "SO:"));
	}

	@JsonCreator
	public static VariantEffectTerm fromString(String name) {
		// Exact name or synonym only, with none of the prefix or _variant fallbacks; an unknown
		// name throws, so reading JSON with it fails.
		VariantEffectTerm term = SequenceOntologyTermManager.getInstance().findByName(name);
		if (term == null) {
			throw new IllegalArgumentException("Unknown SO term: " + name);
		}
		return term;
	}

	/**
	 * Writes just the name, which fromString maps back to the same loaded term.
	 */
	@JsonValue
	public String toJsonValue() {
		return name;
	}
}
