/*
 * Carries a sample id, type, bf and a readsRatio that may be null.
 */
package am.ralvoria.cnv.dto;

import jakarta.annotation.Nullable;

import lombok.Data;

@Data
public class CnvDetailCarrier {
    private Double bf;

    private String type;

    private Integer sampleId;

    @Nullable private Double readsRatio;
}
