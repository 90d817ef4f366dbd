/*
 * Value record pairing preview lines and a truncation flag with a mode, chromosome and nullable
 * start and end.
 */
package net.ralvoria.desktop.localfiles;

import java.util.List;

public record VcfRawBodyPreview(
        List<String> lines,
        boolean truncated,
        String mode,
        String chromosome,
        Integer start,
        Integer end
) {}
