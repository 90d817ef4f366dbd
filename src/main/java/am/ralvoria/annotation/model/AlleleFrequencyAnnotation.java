/*
 * Holds four optional values (af, ac, an, filter) and converts between this object and a
 * string-keyed map: toMap goes through a Jackson mapper, while fromMapIgnoreUnknown hands the
 * reverse conversion to BasicMapper.INSTANCE.
 */
package am.ralvoria.annotation.model;

import am.ralvoria.mapper.BasicMapper;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.Map;

import lombok.Data;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AlleleFrequencyAnnotation {
    @Nullable
    private Float af;
    @Nullable
    private Integer ac;
    @Nullable
    private Integer an;
    @Nullable
    private String filter;

    private static final ObjectMapper mapperIgnoreUnknown = JsonMapper.builder().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).build();

    /**
     * Keys are the field names; NON_EMPTY drops null fields and an empty filter string, so an
     * instance with only ac set to 5 yields the map {ac=5}.
     */
    public Map<String, Object> toMap() {
        return mapperIgnoreUnknown.convertValue(this, new TypeReference<Map<String, Object>>() {
        });
    }

    public static AlleleFrequencyAnnotation fromMapIgnoreUnknown(Map<String, Object> map) {
        BasicMapper mapper = BasicMapper.INSTANCE;
        return mapper.toAlleleFrequencyAnnotation(map);
    }
}
