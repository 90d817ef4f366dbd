/*
 * Holds optional mitochondrial annotation values as nullable fields: scores, frequencies, counts,
 * disease text and a filter. toMap converts through a shared Jackson mapper. fromMapIgnoreUnknown
 * builds through BasicMapper instead, so the two directions use different converters.
 */
package am.ralvoria.annotation.model;

import am.ralvoria.mapper.BasicMapper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

/**
 * Jackson reads the fields directly, not the Lombok getters or setters, so map keys are field
 * names. NON_EMPTY drops null values and empty strings.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@Setter
@Getter
@ToString
public class MitochondriaAnnotationData {

    @Nullable
    private Float mitotipScoreMito;

    @Nullable
    private Float apogee2ScoreMito;

    @Nullable
    private Float hmtvarScoreMito;

    @Nullable
    private Float afMito;

    @Nullable
    private Integer acMito;

    @Nullable
    private String diseaseMito;

    @Nullable
    private String diseaseMitoStatus;

    @Nullable
    private Float afGnomadHomMito;

    @Nullable
    private Float afGnomadHetMito;

    @Nullable
    private Integer acGnomadHomMito;

    @Nullable
    private Integer acGnomadHetMito;

    @Nullable
    private Integer anGnomadMito;

    @Nullable
    private String filterGnomadMito;

    @Nullable
    private String diseaseMitoPublications;

    private static final ObjectMapper mapperIgnoreUnknown = JsonMapper.builder().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).build();

    /**
     * A field left null is absent from the result rather than mapped to null.
     */
    public Map<String,Object> toMap() {
        return mapperIgnoreUnknown.convertValue(this, new TypeReference<Map<String,Object>>(){});
    }

    public static MitochondriaAnnotationData fromMapIgnoreUnknown(Map<String,Object> map) {
        BasicMapper mapper = BasicMapper.INSTANCE;
        return mapper.toMitochondriaAnnotationData(map);
    }
}
