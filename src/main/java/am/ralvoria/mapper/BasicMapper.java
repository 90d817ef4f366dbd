package am.ralvoria.mapper;

import am.ralvoria.annotation.model.AlleleFrequencyAnnotation;
import am.ralvoria.annotation.model.CancerAnnotationData;
import am.ralvoria.annotation.model.MitochondriaAnnotationData;
import am.ralvoria.annotation.model.ShortAnnotationData;
import am.ralvoria.dto.snpeff.ManeStatus;
import am.ralvoria.dto.snpeff.VariantEffectCarrier;
import am.ralvoria.dto.variant.TranscriptEffectDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

/**
 * Conversions from snpEff effect carriers and raw annotation maps (values as read from JSON or
 * DuckDB) into the annotation model. BasicMapperImpl is the generated implementation; the mapTo*
 * helpers below convert one value each and give null for null or unreadable input.
 */
@Slf4j
@Mapper(imports = ManeStatus.class)
public abstract class BasicMapper {

    /**
     * Mappers.getMapper loads the generated BasicMapperImpl; MapStruct calls the mapTo* methods
     * when a map value has to become one of their return types.
     */
    public static final BasicMapper INSTANCE = Mappers.getMapper(BasicMapper.class);

    public abstract List<TranscriptEffectDto> toTranscriptEffectDto(List<VariantEffectCarrier> effects);

    /**
     * MANE Select wins when both fields are set; with neither, maneStatus stays null.
     */
    @Mapping(target = "maneStatus", expression = "java(dto.getManeSelect() != null ? ManeStatus.MANE_SELECT : (dto.getManePlusClinical() != null ? ManeStatus.MANE_PLUS_CLINICAL : null))")
    public abstract TranscriptEffectDto toTranscriptEffectDto(VariantEffectCarrier dto);

    public abstract MitochondriaAnnotationData toMitochondriaAnnotationData(Map<String, Object> map);

    public abstract AlleleFrequencyAnnotation toAlleleFrequencyAnnotation(Map<String, Object> map);

    public abstract CancerAnnotationData toCancerAnnotationData(Map<String, Object> map);

    public abstract ShortAnnotationData toShortAnnotationData(Map<String, Object> map);

    /**
     * Text as is; any other value as its text form, e.g. 12 gives "12".
     */
    public String mapToString(Object value) {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    /**
     * Numbers are narrowed to int (Long and Double through intValue), text must be a plain integer.
     */
    public Integer mapToInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer i) {
            return i;
        } else if (value instanceof Number n) {
            // intValue truncates and narrows: 3.9 gives 3, and a Long above 2147483647 keeps only
            // its low 32 bits.
            return n.intValue();
        } else if (value instanceof String s) {
            try {
                // Surrounding blanks are allowed, so " 12 " gives 12, but "12.0" fails and gives
                // null.
                return Integer.valueOf(s.trim());
            } catch (NumberFormatException e) {
                log.error("Cannot parse Integer from String: {}", s);
                return null;
            }
        }
        // Unsupported types give null rather than throwing, so one bad field does not stop the
        // rest of the map.
        log.error("Expected Integer. Invalid type of value: {} ; value: {}", value.getClass().getTypeName(), value);
        return null;
    }

    /**
     * Numbers are narrowed to float, text is parsed.
     */
    public Float mapToFloat(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Float f) {
            return f;
        } else if (value instanceof Number n) {
            return n.floatValue();
        } else if (value instanceof String s) {
            try {
                // Float.valueOf also takes forms like "1e3" and "NaN".
                return Float.valueOf(s.trim());
            } catch (NumberFormatException e) {
                log.error("Cannot parse Float from String: {}", s);
                return null;
            }
        }
        log.error("Expected Float. Invalid type of value: {} ; value: {}", value.getClass().getTypeName(), value);
        return null;
    }

    /**
     * Booleans as is; text "true" or "false" in any case.
     */
    public Boolean mapToBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean b) {
            return b;
        } else if (value instanceof String s) {
            // Unlike the numeric parsers this does not trim, so " true" gives null, as do numbers
            // such as 1.
            if ("true".equalsIgnoreCase(s)) {
                return true;
            } else if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        log.error("Expected Boolean. Invalid value: {}", value);
        return null;
    }

    /**
     * A copy of the list, so the target does not share the source's list.
     */
    public List<String> mapToStringList(List<String> values) {
        if (values == null) {
            return null;
        }
        return new ArrayList<>(values);
    }
}
