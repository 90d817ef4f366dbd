/*
 * Bean Validation constraint for String fields and parameters; the nested Validator scans the
 * value one character at a time and fails on the first character outside A, C, G, T and N.
 */
package am.ralvoria.utils.variant.validation;

import jakarta.validation.Constraint;
import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An allele string holds only the bases A, C, G, T and N; empty and null are valid.
 */
@Documented
@Constraint(validatedBy = BaseStringValidator.Validator.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseStringValidator {

    String message() default "should contain only ACGTN";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<BaseStringValidator, String> {
        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // Null passes, so a required value needs @NotNull as well; an empty string passes
            // because the loop never runs.
            if (value == null) {
                return true;
            }
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                // The check is case-sensitive: lowercase "acgt" fails, and so do symbols such as
                // "*" or "-".
                if (c != 'A' && c != 'C' && c != 'G' && c != 'T' && c != 'N') {
                    return false;
                }
            }
            return true;
        }
    }
}
