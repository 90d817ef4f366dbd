/*
 * Immutable record pairing chr, pos, ref and alt with their classification list; pos is boxed and
 * may be null.
 */
package am.ralvoria.dto.acmg;

import java.util.List;

public record AllGenesClassificationResponse(
        String chr,
        Integer pos,
        String ref,
        String alt,
        List<AcmgOncogenicityClassificationResponse> classifications) {
}
