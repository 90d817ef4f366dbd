/*
 * Lombok-generated accessors over two CNV switches: ACMG scores are included by default, and
 * important regions are omitted unless set false.
 */
package net.ralvoria.cnv;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class AnnotationOptionsCnv {
    @Schema(description = "Don't add ACMG scores in the output", defaultValue = "false")
    private boolean omitAcmg = false;

    @Schema(description = "Don't add important regions (e.g., genes) characteristics covered by this change", defaultValue = "true")
    private boolean omitImportantRegions = true;
}
