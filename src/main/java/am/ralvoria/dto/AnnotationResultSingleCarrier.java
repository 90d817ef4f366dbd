package am.ralvoria.dto;

import java.util.Map;

import lombok.Data;

/**
 * The values one annotation gave, by field name.
 */
@Data
public class AnnotationResultSingleCarrier {
    /**
     * The values are untyped, so readers must cast each one by its field name.
     */
    private Map<String, Object> values;
}
