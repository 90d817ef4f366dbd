/*
 * Holds one comment's id, text and numeric author, with Lombok-generated accessors and equality.
 */
package am.ralvoria.cnv.dto;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@SuppressWarnings("DesignForExtension")
public class CnvCommentCarrier {
    @NotNull private String id;
    @NotNull private String text;
    @NotNull private Integer author;
}
