/*
 * Collects named annotation results in a map that callers can replace whole or fill one entry at a
 * time.
 */
package am.ralvoria.dto;

import jakarta.validation.constraints.NotNull;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("DesignForExtension")
public class AnnotationResultCarrier {
    @NotNull
    private Map<String, AnnotationResultSingleCarrier> annotations = new HashMap<>();

    public Map<String, AnnotationResultSingleCarrier> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Map<String, AnnotationResultSingleCarrier> annotations) {
        this.annotations = annotations;
    }

    /**
     * A name already present is overwritten, and a null map set earlier makes this throw.
     */
    public void put(String name, AnnotationResultSingleCarrier annot) {
        this.annotations.put(name, annot);
    }
}
