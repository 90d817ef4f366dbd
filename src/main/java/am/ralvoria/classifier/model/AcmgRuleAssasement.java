package am.ralvoria.classifier.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One ACMG rule as assessed for a variant: the rule, the strength it was applied at and why.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AcmgRuleAssasement {
    private AcmgRule rule;
    private AcmgLevel level;
    /**
     * NON_EMPTY on the class leaves a null or empty comment out of the JSON.
     */
    @Nullable
    private String comment;
}
