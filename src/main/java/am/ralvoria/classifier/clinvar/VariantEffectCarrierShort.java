package am.ralvoria.classifier.clinvar;

import am.ralvoria.ontology.VariantEffectTerm;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Effect of a ClinVar entry on one transcript: the transcript as an encoded GbIdentifier and its
 * effect terms.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VariantEffectCarrierShort {
    /**
     * May be null, so a reader must handle effect terms that have no transcript attached.
     */
    @Nullable
    private Long transcriptId;
    private List<VariantEffectTerm> effectTypes;
}
