/*
 * One batch entry: an id paired with the HGVS string to resolve.
 */
package am.ralvoria.dto.hgvs;

public record HgvsResolveRequestItem(String id, String hgvs) {
}
