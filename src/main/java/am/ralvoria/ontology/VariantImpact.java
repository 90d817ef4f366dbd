package am.ralvoria.ontology;

/**
 * VEP impact rating levels.
 */
public enum VariantImpact {
	/**
	 * Declaration order drives compareTo, so HIGH sorts first; do not reorder.
	 */
	HIGH,
	MODERATE,
	LOW,
	MODIFIER
}
