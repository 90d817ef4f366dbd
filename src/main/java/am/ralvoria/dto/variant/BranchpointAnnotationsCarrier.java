/*
 * Holds two optional branchpoint scores, one integer and one double, each of which may be null.
 */
package am.ralvoria.dto.variant;

import jakarta.annotation.Nullable;

import lombok.Data;

@Data
public class BranchpointAnnotationsCarrier {
    @Nullable private Integer bpHunterScore;
    @Nullable private Double laBranchorScore;
}
