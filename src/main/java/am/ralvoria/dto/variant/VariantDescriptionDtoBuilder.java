/*
 * Assembles a VariantDescriptionDto for one variant from its position, its transcript effects, a
 * flat map of standard annotation values, optional mitochondrial data and a custom annotation map.
 * The carrier-based overload unpacks its argument and delegates to the five-argument overload,
 * which does all the work. That overload copies the position fields, then appends frequency
 * entries in a fixed order, adds a splice-effect carrier when any splice key is present, and then
 * adds score entries and phenotype entries. Every read from the annotation map goes through small
 * typed getters. Each getter takes one or more keys, uses the first non-null value, converts
 * loosely typed values, and logs and returns null instead of throwing when a value has the wrong
 * type or cannot be parsed.
 */
package am.ralvoria.dto.variant;

import am.ralvoria.annotation.model.FeaturedAnnotation;
import am.ralvoria.annotation.model.FeaturedSource;
import am.ralvoria.annotation.model.FeaturedSourceType;
import am.ralvoria.annotation.model.MitochondriaAnnotationData;
import am.ralvoria.dto.VariantPositionCarrier;
import am.ralvoria.dto.snpeff.VariantAnnotatedCarrier;
import am.ralvoria.mapper.BasicMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class VariantDescriptionDtoBuilder {

    /**
     * Taken from the mapper's static INSTANCE rather than injected by Spring; only the
     * carrier-based overload uses it, to convert effects.
     */
    private final BasicMapper basicMapper = BasicMapper.INSTANCE;


    /**
     * Converts the carrier's effects to DTOs through the mapper and passes them, with the
     * carrier's other parts, to the full builder. The getters are called directly on vac, so vac
     * itself must be non-null.
     */
    public VariantDescriptionDto toVariantDescriptionDto(VariantAnnotatedCarrier vac) {
        List<TranscriptEffectDto> effs = basicMapper.toTranscriptEffectDto(vac.getEffects());
        return toVariantDescriptionDto(vac.getVariantPositionCarrier(), effs,
                vac.getStandardAnnotations(), vac.getMito(), vac.getCustomAnnotations());
    }

    /**
     * Build proper DTO
     */
    public VariantDescriptionDto toVariantDescriptionDto(VariantPositionCarrier variantPositionCarrier,
                                                         List<TranscriptEffectDto> te,
                                                         Map<String, Object> standardAnnotations,
                                                         MitochondriaAnnotationData mitochondriaAnnotationData,
                                                         Map<String, Object> customAnnotations) {
        // A null position, or one that reports isEmpty(), yields a bare DTO on which none of the
        // lists, maps or coordinates below are set, so callers see the DTO's defaults rather than
        // empty lists.
        if (variantPositionCarrier == null || variantPositionCarrier.isEmpty()) {
            return new VariantDescriptionDto();
        }

        VariantDescriptionDto variantDescriptionDto = new VariantDescriptionDto();
        variantDescriptionDto.setChr(variantPositionCarrier.getChr());
        variantDescriptionDto.setPos(variantPositionCarrier.getPos());
        variantDescriptionDto.setRef(variantPositionCarrier.getRef());
        variantDescriptionDto.setAlt(variantPositionCarrier.getAlt());
        // Each list is attached to the DTO before it is filled, so the later add calls show up in
        // the result. The order of those adds is the order callers see.
        List<ComputationalAnnotationDto> ca = new ArrayList<>();
        variantDescriptionDto.setComputationalAnnotations(ca);
        List<FrequencyAnnotationDto> fa = new ArrayList<>();
        variantDescriptionDto.setFrequencyAnnotations(fa);
        List<PhenotypeAnnotationDto> pa = new ArrayList<>();
        variantDescriptionDto.setPhenotypeAnnotations(pa);

        // Custom annotations and transcript effects are passed through as given and may be null.
        variantDescriptionDto.setCustomAnnotations(customAnnotations);

        variantDescriptionDto.setTranscriptEffects(te);

        // A null map is replaced by an empty one so that every containsKey and getter call below
        // works. With no data, the six fixed frequency entries are still added, with every read
        // field null.
        Map<String, Object> kvdb = standardAnnotations != null ? standardAnnotations : Collections.emptyMap();

        // The popmaxAfWoFounder field is derived rather than read: it is the largest of six
        // per-population AF values (see getMaxAfPopulation). Median depth tries the
        // GnomadMedianDepth key first and falls back to the literal key only when the first has no
        // non-null value.
        FrequencyAnnotationDto gnomad3 = FrequencyAnnotationDto.builder()
                .name(FeaturedSource.GnomAd.toString())
                .af(getFloat(kvdb, FeaturedAnnotation.AfGnomadGenomes3.getKey()))
                .ac(getInt(kvdb, FeaturedAnnotation.AcGnomadGenomes3.getKey()))
                .an(getInt(kvdb, FeaturedAnnotation.AnGnomadGenomes3.getKey()))
                .hom(getInt(kvdb, FeaturedAnnotation.NhomaltGnomadGenomes3.getKey()))
                .dpMedian(getInt(kvdb, FeaturedAnnotation.GnomadMedianDepth.getKey(), "median_approx_gnomad3_genomes_depth"))
                .filter(getString(kvdb, FeaturedAnnotation.FilterGnomadGenomes3.getKey()))
                .pass(null)
                .afMale(null)
                .acMale(null)
                .anMale(null)
                .popmax(null)
                .popmaxAc(null)
                .popmaxAf(null)
                .popmaxAn(null)
                .popmaxAf95(null)
                .popmaxAfWoFounder(
                        getMaxAfPopulation(kvdb,
                                List.of(
                                        FeaturedAnnotation.AfAfrGnomadGenomes3.getKey(),
                                        FeaturedAnnotation.AfAmrGnomadGenomes3.getKey(),
                                        FeaturedAnnotation.AfEasGnomadGenomes3.getKey(),
                                        FeaturedAnnotation.AfMidGnomadGenomes3.getKey(),
                                        FeaturedAnnotation.AfNfeGnomadGenomes3.getKey(),
                                        FeaturedAnnotation.AfSasGnomadGenomes3.getKey()
                                )
                        )
                )
                .build();
        fa.add(gnomad3);

        // Unlike the genome entries, this one sets neither hom nor dpMedian, and its derived
        // popmaxAfWoFounder covers only four population keys.
        FrequencyAnnotationDto gnomadExome2 = FrequencyAnnotationDto.builder()
                .name(FeaturedSource.GnomAdExome.toString())
                .af(getFloat(kvdb, FeaturedAnnotation.AfGnomadExomes2.getKey()))
                .ac(getInt(kvdb, FeaturedAnnotation.AcGnomadExomes2.getKey()))
                .an(getInt(kvdb, FeaturedAnnotation.AnGnomadExomes2.getKey()))
                .filter(getString(kvdb, FeaturedAnnotation.FilterGnomadExomes2.getKey()))
                .afMale(getFloat(kvdb, FeaturedAnnotation.AfMaleGnomadExomes2.getKey()))
                .acMale(null)
                .anMale(null)
                .popmax(null)
                .popmaxAc(null)
                .popmaxAf(null)
                .popmaxAn(null)
                .popmaxAf95(null)
                .popmaxAfWoFounder(
                        getMaxAfPopulation(kvdb,
                                List.of(
                                        FeaturedAnnotation.AfAfrGnomadExomes2.getKey(),
                                        FeaturedAnnotation.AfAmrGnomadExomes2.getKey(),
                                        FeaturedAnnotation.AfEasGnomadExomes2.getKey(),
                                        FeaturedAnnotation.AfNfeGnomadExomes2.getKey()
                                )
                        )
                )
                .build();
        fa.add(gnomadExome2);

        // The male fields are filled from the XY keys, and the group-max fields are read directly
        // from the map. popmaxAfWoFounder is still computed locally from six population AF keys,
        // independently of the popmaxAf value read just above.
        FrequencyAnnotationDto gnomad4 = FrequencyAnnotationDto.builder()
                .name(FeaturedSource.GnomAd4.toString())
                .af(getFloat(kvdb, FeaturedAnnotation.AfGnomadGenomes4.getKey()))
                .ac(getInt(kvdb, FeaturedAnnotation.AcGnomadGenomes4.getKey()))
                .an(getInt(kvdb, FeaturedAnnotation.AnGnomadGenomes4.getKey()))
                .hom(getInt(kvdb, FeaturedAnnotation.NhomaltGnomadGenomes4.getKey()))
                .dpMedian(getInt(kvdb, FeaturedAnnotation.GnomadMedianDepth.getKey(), "median_approx_gnomad3_genomes_depth"))
                .filter(getString(kvdb, FeaturedAnnotation.FilterGnomadGenomes4.getKey()))
                .afMale(getFloat(kvdb, FeaturedAnnotation.AfXyGnomadGenomes4.getKey())) // xy
                .acMale(getInt(kvdb, FeaturedAnnotation.AcXyGnomadGenomes4.getKey()))
                .anMale(getInt(kvdb, FeaturedAnnotation.AnXyGnomadGenomes4.getKey()))
                .alleleBiasPValue(getFloat(kvdb, FeaturedAnnotation.AbPValueGnomadGenomes4.getKey()))
                .alleleBiasMeanVAF(getFloat(kvdb, FeaturedAnnotation.AbMeanGnomadGenomes4.getKey()))
                .popmax(getString(kvdb, FeaturedAnnotation.GrpmaxGnomadGenomes4.getKey()))
                .popmaxAc(getInt(kvdb, FeaturedAnnotation.AcGrpmaxGnomadGenomes4.getKey()))
                .popmaxAf(getFloat(kvdb, FeaturedAnnotation.AfGrpmaxGnomadGenomes4.getKey()))
                .popmaxAn(getInt(kvdb, FeaturedAnnotation.AnGrpmaxGnomadGenomes4.getKey()))
                .popmaxAf95(getFloat(kvdb, FeaturedAnnotation.FafmaxFaf95MaxGnomadGenomes4.getKey()))
                .popmaxAfWoFounder(
                        getMaxAfPopulation(kvdb,
                                List.of(
                                        FeaturedAnnotation.AfAfrGnomadGenomes4.getKey(),
                                        FeaturedAnnotation.AfAmrGnomadGenomes4.getKey(),
                                        FeaturedAnnotation.AfEasGnomadGenomes4.getKey(),
                                        FeaturedAnnotation.AfMidGnomadGenomes4.getKey(),
                                        FeaturedAnnotation.AfNfeGnomadGenomes4.getKey(),
                                        FeaturedAnnotation.AfSasGnomadGenomes4.getKey()
                                )
                        ))
                .build();
        fa.add(gnomad4);

        // Follows the same layout as the GnomAd4 entry but uses the exome keys, with its own
        // median-depth key tried before its own literal fallback key.
        FrequencyAnnotationDto gnomad4Exome = FrequencyAnnotationDto.builder()
                .name(FeaturedSource.GnomAdExome4.toString())
                .af(getFloat(kvdb, FeaturedAnnotation.AfGnomadExomes4.getKey()))
                .ac(getInt(kvdb, FeaturedAnnotation.AcGnomadExomes4.getKey()))
                .an(getInt(kvdb, FeaturedAnnotation.AnGnomadExomes4.getKey()))
                .hom(getInt(kvdb, FeaturedAnnotation.NhomaltGnomadExomes4.getKey()))
                .dpMedian(getInt(kvdb, FeaturedAnnotation.Gnomad4ExomeMedianDepth.getKey(), "median_approx_gnomad_exomes_depth"))
                .filter(getString(kvdb, FeaturedAnnotation.FilterGnomadExomes4.getKey()))
                .afMale(getFloat(kvdb, FeaturedAnnotation.AfXyGnomadExomes4.getKey())) // xy
                .acMale(getInt(kvdb, FeaturedAnnotation.AcXyGnomadExomes4.getKey()))
                .anMale(getInt(kvdb, FeaturedAnnotation.AnXyGnomadExomes4.getKey()))
                .alleleBiasPValue(getFloat(kvdb, FeaturedAnnotation.AbPValueGnomadExomes4.getKey()))
                .alleleBiasMeanVAF(getFloat(kvdb, FeaturedAnnotation.AbMeanGnomadExomes4.getKey()))
                .popmax(getString(kvdb, FeaturedAnnotation.GrpmaxGnomadExomes4.getKey()))
                .popmaxAc(getInt(kvdb, FeaturedAnnotation.AcGrpmaxGnomadExomes4.getKey()))
                .popmaxAf(getFloat(kvdb, FeaturedAnnotation.AfGrpmaxGnomadExomes4.getKey()))
                .popmaxAn(getInt(kvdb, FeaturedAnnotation.AnGrpmaxGnomadExomes4.getKey()))
                .popmaxAf95(getFloat(kvdb, FeaturedAnnotation.FafmaxFaf95MaxGnomadExomes4.getKey()))
                .popmaxAfWoFounder(
                        getMaxAfPopulation(kvdb,
                                List.of(
                                        FeaturedAnnotation.AfAfrGnomadExomes4.getKey(),
                                        FeaturedAnnotation.AfAmrGnomadExomes4.getKey(),
                                        FeaturedAnnotation.AfEasGnomadExomes4.getKey(),
                                        FeaturedAnnotation.AfMidGnomadExomes4.getKey(),
                                        FeaturedAnnotation.AfNfeGnomadExomes4.getKey(),
                                        FeaturedAnnotation.AfSasGnomadExomes4.getKey()
                                )
                        ))
                .build();
        fa.add(gnomad4Exome);

        // Only the allele frequency, allele count, allele number and homozygote count come from
        // the map; every other field is set to null explicitly.
        FrequencyAnnotationDto alfa = FrequencyAnnotationDto.builder()
                .name(FeaturedSource.Alfa.toString())
                .af(getFloat(kvdb, FeaturedAnnotation.AfAlfa.getKey()))
                .ac(getInt(kvdb, FeaturedAnnotation.AcAlfa.getKey()))
                .an(getInt(kvdb, FeaturedAnnotation.AnAlfa.getKey()))
                .hom(getInt(kvdb, FeaturedAnnotation.HomAlfa.getKey()))
                .dpMedian(null)
                .filter(null)
                .pass(null)
                .afMale(null)
                .acMale(null)
                .anMale(null)
                .popmax(null)
                .popmaxAc(null)
                .popmaxAf(null)
                .popmaxAn(null)
                .popmaxAf95(null)
                .popmaxWoFounder(null)
                .popmaxAfWoFounder(null)
                .build();
        fa.add(alfa);

        // Only af, ac and hom are set; an is not read for this entry.
        FrequencyAnnotationDto gnomadMnv = FrequencyAnnotationDto.builder()
                .name(FeaturedSource.GnomAdMnv.toString())
                .af(getFloat(kvdb, FeaturedAnnotation.AfGnomadMnvCodingHg38.getKey()))
                .ac(getInt(kvdb, FeaturedAnnotation.AcGnomadMnvCodingHg38.getKey()))
                .hom(getInt(kvdb, FeaturedAnnotation.HomGnomadMnvCodingHg38.getKey()))
                .build();
        fa.add(gnomadMnv);

        // Presence is tested with containsKey, so a key that is mapped to null still counts. In
        // that case a carrier is added whose fields may all be null.
        boolean containsAnySpliceaiKey = kvdb.containsKey(FeaturedAnnotation.DpAgSpliceai.getKey())
                || kvdb.containsKey(FeaturedAnnotation.DpAlSpliceai.getKey())
                || kvdb.containsKey(FeaturedAnnotation.DpDgSpliceai.getKey())
                || kvdb.containsKey(FeaturedAnnotation.DpDlSpliceai.getKey())
                || kvdb.containsKey(FeaturedAnnotation.DsAgSpliceai.getKey())
                || kvdb.containsKey(FeaturedAnnotation.DsAlSpliceai.getKey())
                || kvdb.containsKey(FeaturedAnnotation.DsDgSpliceai.getKey())
                || kvdb.containsKey(FeaturedAnnotation.DsDlSpliceai.getKey())
                || kvdb.containsKey(FeaturedAnnotation.MaxSpliceai.getKey());
        if (containsAnySpliceaiKey) {
            ComputationalSpliceEffectCarrier carrier = new ComputationalSpliceEffectCarrier()
                    .setDP_AG(getInt(kvdb, FeaturedAnnotation.DpAgSpliceai.getKey()))
                    .setDP_AL(getInt(kvdb, FeaturedAnnotation.DpAlSpliceai.getKey()))
                    .setDP_DG(getInt(kvdb, FeaturedAnnotation.DpDgSpliceai.getKey()))
                    .setDP_DL(getInt(kvdb, FeaturedAnnotation.DpDlSpliceai.getKey()))
                    .setDS_AG(getFloat(kvdb, FeaturedAnnotation.DsAgSpliceai.getKey()))
                    .setDS_AL(getFloat(kvdb, FeaturedAnnotation.DsAlSpliceai.getKey()))
                    .setDS_DG(getFloat(kvdb, FeaturedAnnotation.DsDgSpliceai.getKey()))
                    .setDS_DL(getFloat(kvdb, FeaturedAnnotation.DsDlSpliceai.getKey()))
                    .setMax(getFloat(kvdb, FeaturedAnnotation.MaxSpliceai.getKey()))
                    .setSource("SpliceAI");
            // spliceEffects is set only in this branch. When no splice key exists, it keeps
            // whatever default the DTO has.
            variantDescriptionDto.setSpliceEffects(List.of(carrier));
        }

        // Each mitochondrial frequency entry is added only when its allele count is non-null; its
        // AF is copied even if that is null. These entries always come after the six fixed ones.
        if (mitochondriaAnnotationData != null && mitochondriaAnnotationData.getAcMito() != null) {
            fa.add(FrequencyAnnotationDto.builder()
                    .name(FeaturedSource.MitomapGeneBank.toString())
                    .af(mitochondriaAnnotationData.getAfMito())
                    .ac(mitochondriaAnnotationData.getAcMito())
                    .build());
        }

        if (mitochondriaAnnotationData != null && mitochondriaAnnotationData.getAcGnomadHetMito() != null) {
            fa.add(FrequencyAnnotationDto.builder()
                    .name(FeaturedSource.GnomadMitoHeteroplasmic.toString())
                    .af(mitochondriaAnnotationData.getAfGnomadHetMito())
                    .ac(mitochondriaAnnotationData.getAcGnomadHetMito())
                    .build());
        }

        if (mitochondriaAnnotationData != null && mitochondriaAnnotationData.getAcGnomadHomMito() != null) {
            fa.add(FrequencyAnnotationDto.builder()
                    .name(FeaturedSource.GnomadMitoHomoplasmic.toString())
                    .af(mitochondriaAnnotationData.getAfGnomadHomMito())
                    .ac(mitochondriaAnnotationData.getAcGnomadHomMito())
                    .build());
        }

        // Collects every name of every FeaturedSource whose type is SCORE. One source can
        // contribute several names, and null names are dropped. The order follows enum declaration
        // order, then each source's name order, and it is rebuilt on every call.
        List<String> namesOfScores = Arrays.stream(FeaturedSource.values())
                .filter(f -> f.getType().equals(FeaturedSourceType.SCORE))
                .flatMap(m -> m.getNames().stream())
                .filter(Objects::nonNull)
                .toList();
        for (String name : namesOfScores ) {
            // The containsKey check avoids a lookup for absent keys. A present key with a null or
            // unparseable value still produces no entry, because getFloat returns null.
            if (kvdb.containsKey(name)) {
                Float value = getFloat(kvdb, name);
                if (value != null) {
                    // FeaturedSource.find maps the matched key back to its source for the display
                    // name. If two names of the same source are both present, two entries with the
                    // same display name are added.
                    ca.add(new ComputationalAnnotationDto().setName(FeaturedSource.find(name).toString()).setScore(value));
                }
            }
        }

        // Mitochondrial scores are appended after all map-derived scores, each only when its own
        // value is non-null.
        if (mitochondriaAnnotationData != null) {
            if (mitochondriaAnnotationData.getApogee2ScoreMito() != null) {
                ca.add(new ComputationalAnnotationDto()
                        .setName(FeaturedSource.Apogee2.toString())
                        .setScore(mitochondriaAnnotationData.getApogee2ScoreMito()));
            }

            if (mitochondriaAnnotationData.getMitotipScoreMito() != null) {
                ca.add(new ComputationalAnnotationDto()
                        .setName(FeaturedSource.Mitotip.toString())
                        .setScore(mitochondriaAnnotationData.getMitotipScoreMito()));
            }

            if (mitochondriaAnnotationData.getHmtvarScoreMito() != null) {
                ca.add(new ComputationalAnnotationDto()
                        .setName(FeaturedSource.Hmtvar.toString())
                        .setScore(mitochondriaAnnotationData.getHmtvarScoreMito()));
            }
        }

        // Phenotype entries come only from the mitochondrial disease field, so with no
        // mitochondrial data the phenotype list stays empty.
        if (mitochondriaAnnotationData != null && mitochondriaAnnotationData.getDiseaseMito() != null) {
            pa.add(
                    PhenotypeAnnotationDto.builder()
                            .source(FeaturedSource.MitomapDisease)
                            .disease(mitochondriaAnnotationData.getDiseaseMito())
                            .build()
            );
        }

        return variantDescriptionDto;
    }

    /**
     * Returns the largest value among the given keys, reading each through getFloat so that
     * strings and other numeric types are handled. Missing or unparseable keys are skipped.
     * Example: AFR 0.01, AMR absent, EAS "0.03" gives 0.03f. When every key is missing, the result
     * is null rather than zero.
     */
    private Float getMaxAfPopulation(Map<String, Object> kvdb, List<String> populationKeys) {
        Float max = null;
        for (String name : populationKeys) {
            Float val = getFloat(kvdb, name);
            if (val != null) {
                // The null check on max lets the first found value become the starting maximum
                // without needing a sentinel.
                if (max == null || val > max) {
                    max = val;
                }
            }
        }
        return max;
    }

    /**
     * Resolves the first key that has a non-null value, then widens or narrows it to Float. Double
     * values lose precision when narrowed, and strings are parsed with Float.valueOf. Example:
     * "0.5" gives 0.5f, while "n/a" is logged and yields null. Any other type, such as Boolean, is
     * logged and yields null.
     */
    private Float getFloat(Map<String, Object> kvdb, String... names) {
        // first non-null value among the given keys
        Object val = Arrays.stream(names)
                .map(name -> kvdb.get(name))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);

        Float value = null;
        if (val != null) {
            // The instanceof patterns bind typed variables; Double is tested first, but the order
            // does not matter because the types are disjoint.
            if (val instanceof Double vald) {
                value = vald.floatValue();
            } else if (val instanceof Float valf) {
                value = valf;
            } else if (val instanceof Integer vali) {
                value = vali.floatValue();
            } else if (val instanceof Long vall) {
                value = vall.floatValue();
            } else if (val instanceof String vals) {
                try {
                    // Float.valueOf accepts forms such as "1e-4" and surrounding whitespace, and
                    // throws NumberFormatException on anything else, which is caught just below.
                    value = Float.valueOf(vals);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse Float from String for {} ; value: {}", Arrays.toString(names), vals, e);
                    value = null;
                }
            } else {
                log.error("Expected Float. Invalid type of value for {} ; type: {}; value: {}", Arrays.toString(names), val.getClass().getTypeName(), val);
                value = null;
            }
        }
        return value;
    }

    /**
     * Resolves the first key with a non-null value and accepts only Integer, Long or a numeric
     * string. A Long outside int range keeps its low 32 bits, so 4294967297L becomes 1. A Double
     * such as 12.0 is logged and gives null, and so does the string "12.0", because
     * Integer.valueOf rejects decimals.
     */
    private Integer getInt(Map<String, Object> kvdb, String... names) {
        Object val = Arrays.stream(names)
                .map(name -> kvdb.get(name))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);

        Integer value = null;
        if (val != null) {
            if (val instanceof Integer integer) {
                value = integer;
            } else if (val instanceof Long l) {
                value = l.intValue();
            } else if (val instanceof String s) {
                try {
                    // Integer.valueOf accepts an optional sign and decimal digits only; whitespace
                    // or a fraction throws, which leads to logging and a null result.
                    value = Integer.valueOf(s);
                } catch (NumberFormatException e) {
                    log.error("Cannot parse Integer from String for " + Arrays.toString(names) + " ; value: " + s, e);
                    value = null;
                }
            } else {
                log.error("Expected Integer. Invalid type of value for " + Arrays.toString(names) + " ; type: " + val.getClass().getTypeName() + " ; value: " + val);
                value = null;
            }
        }
        return value;
    }

    /**
     * Resolves the first key with a non-null value and accepts only String instances. Numbers are
     * not converted to text; they are logged with their type and yield null.
     */
    private String getString(Map<String, Object> kvdb, String... names) {
        Object val = Arrays.stream(names)
                .map(name -> kvdb.get(name))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);

        String value = null;
        if (val != null) {
            if (val instanceof String v) {
                value = v;
            } else {
                log.error("Expected String. Invalid type of value for " + Arrays.toString(names) + " ; " + val.getClass().getTypeName());
                value = null;
            }
        }
        return value;
    }

    /**
     * Resolves the first key with a non-null value. It returns a Boolean as is and maps the
     * strings "true" and "false", in any letter case, to the matching value. Any other string or
     * type yields null after logging, so null means either absent or invalid.
     */
    private Boolean getBoolean(Map<String, Object> kvdb, String... names) {
        Object val = Arrays.stream(names)
                .map(name -> kvdb.get(name))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);

        if (val != null) {
            if (val instanceof Boolean vv) {
                return vv;
            } else if (val instanceof String vv) {
                if ("true".equalsIgnoreCase(vv)) {
                    return true;
                } else if ("false".equalsIgnoreCase(vv)) {
                    return false;
                } else {
                    log.error("Invalid value for " + names + " ; " + val);
                    return null;
                }
            } else {
                log.error("Expected Boolean. Invalid type of value for " + Arrays.toString(names) + " ; " + val.getClass().getTypeName());
                return null;
            }
        }
        // Reached only when none of the keys has a non-null value; this is the same null a caller
        // gets for an invalid value.
        return null;
    }
}
