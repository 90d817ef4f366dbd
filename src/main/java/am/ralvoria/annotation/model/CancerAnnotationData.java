/*
 * Holds four optional cancer-related values and converts between this object and a string-keyed
 * map: toMap goes through a Jackson mapper, and fromMapIgnoreUnknown hands the reverse conversion
 * to BasicMapper.INSTANCE. Lombok supplies the no-arg and all-args constructors, accessors,
 * equals, hashCode and toString.
 */
package am.ralvoria.annotation.model;

import am.ralvoria.mapper.BasicMapper;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

@AllArgsConstructor
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class CancerAnnotationData {

    @Nullable
    private Boolean cancerGenomeInterpreterOncogenic;
    @Nullable
    private String civicDisease;
    @Nullable
    private String civicSignificance;
    @Nullable
    private Integer cbioportalCount;

    private static final ObjectMapper mapperIgnoreUnknown = JsonMapper.builder().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).build();

    /**
     * Keys are the field names; null fields and an empty civicDisease or civicSignificance string
     * are dropped, so a fresh no-arg instance gives an empty map.
     */
    public Map<String, Object> toMap() {
        return mapperIgnoreUnknown.convertValue(this, new TypeReference<Map<String, Object>>() {
        });
    }

    public static CancerAnnotationData fromMapIgnoreUnknown(Map<String, Object> map) {
        return BasicMapper.INSTANCE.toCancerAnnotationData(map);
    }
}
