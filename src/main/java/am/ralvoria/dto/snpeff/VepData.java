/*
 * Wraps a list of variant effects so they can be rendered as one comma-joined VCF INFO value or
 * sorted in their natural order.
 */
package am.ralvoria.dto.snpeff;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

@Data
public class VepData {
    private List<VariantEffectCarrier> effects;

    public String toVcfInfo() {
        // A null list gives an empty string; otherwise each effect renders itself and the results
        // are joined with commas.
        return CollectionUtils.emptyIfNull(effects).stream().map(VariantEffectCarrier::toVcfInfo).collect(Collectors.joining(","));
    }

    public void sortEffects() {
        if (CollectionUtils.isNotEmpty(this.effects)) {
            // Needs Comparable effects; Stream.toList returns an unmodifiable list, so later adds
            // to it fail.
            this.effects = this.effects.stream().sorted().toList();
        }
    }
}
