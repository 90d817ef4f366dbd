/*
 * Holds the settings for a CNV VCF run as the same chainable Lombok bean, with only input, output,
 * genome and a batch size that defaults to 50.
 */
package net.ralvoria.cli.helper;

import am.ralvoria.utils.variant.id.GenomeVersion;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Setter
@Getter
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
public class VcfCnvAnnotationArguments {

    private String inputVcfPath;

    private String outputVcfPath = null;

    private GenomeVersion genome;

    private int batchSize = 50;
}
