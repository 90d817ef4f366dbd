/*
 * Kinds of featured source; each FeaturedSource constant is built with exactly one.
 */
package am.ralvoria.annotation.model;

public enum FeaturedSourceType {
	SCORE, ALLELE_FREQUENCY, PHENOTYPE, OTHER
}
