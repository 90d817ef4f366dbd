/*
 * Immutable variant key of chromosome, position, reference and alternate allele, compared by
 * value.
 */
package net.ralvoria.service.model;

public record ChrPosRefAlt(String chr, int pos, String ref, String alt) {
}
