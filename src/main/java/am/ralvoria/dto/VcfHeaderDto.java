package am.ralvoria.dto;

import lombok.Data;

/**
 * One INFO field of the VCF header: ID, Number, Type and Description.
 */
@Data
public class VcfHeaderDto {
    private String id;
    /**
     * Kept as text because a VCF Number can also be A, R, G or '.'.
     */
    private String number;
    private String type;
    private String description;
}
