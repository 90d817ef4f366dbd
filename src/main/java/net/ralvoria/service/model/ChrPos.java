/*
 * Immutable chromosome and position pair, compared by both values.
 */
package net.ralvoria.service.model;

public record ChrPos(String chr, int pos) {
}
