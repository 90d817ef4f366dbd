/*
 * Switches that choose which annotation sources to apply. By default, effect annotation and both
 * omissions are off, and the variant, position, HGMD, cancer and ClinVar lookups are on.
 */
package am.ralvoria.annotator.service;

import java.util.List;

import lombok.Data;

@Data
public class AnnotatorAnnotationOptions {
    private boolean eff = false;
    private boolean useVariantDatabase = true;
    private boolean usePositionDatabase = true;
    private boolean useHgmd = true;
    private boolean useCancer = true;
    private boolean useClinvar = true;
    private boolean omitZgm = false;
    private boolean omitNonCommercial = false;
    private List<String> customAnnotations;
}
