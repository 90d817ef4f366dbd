/*
 * Plain Lombok data holder for one variant line: chromosome, position, reference and alternate
 * alleles, plus a free-form info map keyed by name.
 */
package am.ralvoria.genome.model;

import am.ralvoria.dto.IVariantPositionCarrier;

import jakarta.validation.constraints.NotNull;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VcfLineCarrier implements IVariantPositionCarrier {
    @NotNull
    private String chr;
    @NotNull
    private Integer pos;
    @NotNull
    private String ref;
    @NotNull
    private String alt;
    @NotNull
    private Map<String, Object> info;
}
