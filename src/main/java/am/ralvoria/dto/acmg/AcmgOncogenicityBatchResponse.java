/*
 * Immutable record listing batch results, each grouping classifications under one chr/pos/ref/alt.
 */
package am.ralvoria.dto.acmg;

import java.util.List;

public record AcmgOncogenicityBatchResponse(
        List<AllGenesClassificationResponse> results) {
}
