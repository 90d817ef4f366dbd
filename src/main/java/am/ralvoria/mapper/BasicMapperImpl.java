/*
 * Converts variant annotation inputs into the program's DTO and model objects. One path turns
 * transcript effect carriers, one at a time or as a list, into TranscriptEffectDto objects. It
 * copies each field through the type-conversion helpers this class inherits and derives a single
 * MANE status from two source fields. The other four methods each take a loosely typed map of
 * annotation values and fill one model object, reading only the keys they name and converting each
 * value to the setter's type with the same helpers. Every public method returns null for null
 * input, the class declares no fields of its own, and no method needs another to have been called
 * first.
 */
package am.ralvoria.mapper;

import am.ralvoria.dto.snpeff.ManeStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Supplies the bodies for mapping methods it overrides from BasicMapper. mapToString,
 * mapToInteger, mapToFloat, mapToBoolean and mapToStringList are called unqualified but not
 * defined here, so they come from its supertypes; changing how a raw value is converted means
 * changing them there, not in this class.
 */
public class BasicMapperImpl extends BasicMapper {

    /**
     * Converts a whole list by handing each element to the single-carrier overload below, so
     * per-carrier mapping lives in one place. Output order and length follow the input: for input
     * [a, null, c] the result is a three-element list [dto of a, null, dto of c], because the
     * overload returns null for a null element instead of skipping it.
     */
    @Override
    public List<am.ralvoria.dto.variant.TranscriptEffectDto> toTranscriptEffectDto(List<am.ralvoria.dto.snpeff.VariantEffectCarrier> effects) {
        // A null list yields null, not an empty list, so callers must null-check. An empty input
        // list passes this check and comes back as a new empty ArrayList.
        if (effects == null)
            return null;

        // Presized to the input length because exactly one entry is added per input element, so
        // the backing array never has to grow.
        List<am.ralvoria.dto.variant.TranscriptEffectDto> list = new ArrayList<am.ralvoria.dto.variant.TranscriptEffectDto>(effects.size());
        for (am.ralvoria.dto.snpeff.VariantEffectCarrier variantEffectCarrier : effects) {
            // The loop variable's static type is VariantEffectCarrier, so this resolves to the
            // single-object overload rather than recursing into the list method.
            list.add(toTranscriptEffectDto(variantEffectCarrier));
        }

        return list;
    }

    /**
     * Builds one TranscriptEffectDto from one carrier by copying field by field. Each source value
     * passes through a conversion helper that matches the target field's kind, and the MANE status
     * is the only field derived from more than one source value.
     */
    @Override
    public am.ralvoria.dto.variant.TranscriptEffectDto toTranscriptEffectDto(am.ralvoria.dto.snpeff.VariantEffectCarrier dto) {
        // Null in gives null out; the list method depends on this to keep a null slot for a null
        // element.
        if (dto == null)
            return null;

        // A new DTO is created on every call, so two mapped carriers never share a result
        // instance.
        am.ralvoria.dto.variant.TranscriptEffectDto transcriptEffectDto = new am.ralvoria.dto.variant.TranscriptEffectDto();

        // Gene symbol, gene id, biotype and transcript are copied as text via mapToString; the
        // HGNC id instead goes through mapToInteger.
        transcriptEffectDto.setGeneSymbol(mapToString(dto.getGeneSymbol()));
        transcriptEffectDto.setGeneId(mapToString(dto.getGeneId()));
        transcriptEffectDto.setHgncId(mapToInteger(dto.getHgncId()));
        transcriptEffectDto.setBiotype(mapToString(dto.getBiotype()));
        transcriptEffectDto.setTranscript(mapToString(dto.getTranscript()));
        // Exon rank and count, then the protein, CDS and cDNA lengths and start and end positions,
        // all pass through mapToInteger. The three coordinate groups follow the same len, start,
        // end order, which makes a missing or swapped setter easy to spot when a field is added.
        transcriptEffectDto.setExonRank(mapToInteger(dto.getExonRank()));
        transcriptEffectDto.setExonsInTranscript(mapToInteger(dto.getExonsInTranscript()));
        transcriptEffectDto.setProteinLen(mapToInteger(dto.getProteinLen()));
        transcriptEffectDto.setProteinStart(mapToInteger(dto.getProteinStart()));
        transcriptEffectDto.setProteinEnd(mapToInteger(dto.getProteinEnd()));
        transcriptEffectDto.setCdsLen(mapToInteger(dto.getCdsLen()));
        transcriptEffectDto.setCdsStart(mapToInteger(dto.getCdsStart()));
        transcriptEffectDto.setCdsEnd(mapToInteger(dto.getCdsEnd()));
        transcriptEffectDto.setCDnaLen(mapToInteger(dto.getCDnaLen()));
        transcriptEffectDto.setCDnaStart(mapToInteger(dto.getCDnaStart()));
        transcriptEffectDto.setCDnaEnd(mapToInteger(dto.getCDnaEnd()));
        // Protein id and the alternate and reference amino acids are copied as text.
        transcriptEffectDto.setProteinId(mapToString(dto.getProteinId()));
        transcriptEffectDto.setAaAlt(mapToString(dto.getAaAlt()));
        transcriptEffectDto.setAaRef(mapToString(dto.getAaRef()));
        // Effect types are the only list-valued field and are converted as a whole by
        // mapToStringList instead of element by element here.
        transcriptEffectDto.setEffectTypes(mapToStringList(dto.getEffectTypes()));
        // The HGVS protein and coding notations and the APPRIS value stay text, while the
        // transcript support level a few lines down is converted to an integer.
        transcriptEffectDto.setHgvsProtein(mapToString(dto.getHgvsProtein()));
        transcriptEffectDto.setHgvsCoding(mapToString(dto.getHgvsCoding()));
        transcriptEffectDto.setAppris(mapToString(dto.getAppris()));
        transcriptEffectDto.setTsl(mapToInteger(dto.getTsl()));
        // Both the canonical flag and the strand go through mapToBoolean, so the DTO holds the
        // strand as whatever that helper returns, not as the carrier's raw value.
        transcriptEffectDto.setCanonical(mapToBoolean(dto.getCanonical()));
        transcriptEffectDto.setStrand(mapToBoolean(dto.getStrand()));
        // Only whether each MANE field is null is tested; its content is not copied. MANE Select
        // takes precedence: a carrier with both fields set gets MANE_SELECT, one with only the
        // plus-clinical field set gets MANE_PLUS_CLINICAL, and one with neither gets a null
        // status, so readers of the DTO must handle null.
        transcriptEffectDto.setManeStatus(dto.getManeSelect() != null ? ManeStatus.MANE_SELECT : (dto.getManePlusClinical() != null ? ManeStatus.MANE_PLUS_CLINICAL : null));

        // Each setter above runs on every call, unlike in the map methods below, which skip a
        // setter when its key is absent.
        return transcriptEffectDto;
    }

    /**
     * Fills a MitochondriaAnnotationData from a map whose keys are camelCase names ending in Mito.
     * Keys not listed here are ignored, and a listed key that is absent leaves its field as the
     * new object set it.
     */
    @Override
    public am.ralvoria.annotation.model.MitochondriaAnnotationData toMitochondriaAnnotationData(Map<String, Object> map) {
        // A null map gives null rather than an empty object, so callers can tell "no data" apart
        // from "data with no matching keys".
        if (map == null) {
            return null;
        }

        // Created before any key is checked, so any non-null map, even one with no recognised key,
        // produces a non-null object.
        am.ralvoria.annotation.model.MitochondriaAnnotationData mitochondriaAnnotationData = new am.ralvoria.annotation.model.MitochondriaAnnotationData();
        // containsKey is used rather than a null test on get. A key present with a null value
        // therefore still reaches the setter through the converter, while an absent key skips the
        // setter entirely; every block in the map methods follows this pattern. The three scores
        // and the frequency are read as floats.
        if (map.containsKey("mitotipScoreMito")) {
            mitochondriaAnnotationData.setMitotipScoreMito(mapToFloat(map.get("mitotipScoreMito")));
        }
        if (map.containsKey("apogee2ScoreMito")) {
            mitochondriaAnnotationData.setApogee2ScoreMito(mapToFloat(map.get("apogee2ScoreMito")));
        }
        if (map.containsKey("hmtvarScoreMito")) {
            mitochondriaAnnotationData.setHmtvarScoreMito(mapToFloat(map.get("hmtvarScoreMito")));
        }
        if (map.containsKey("afMito")) {
            mitochondriaAnnotationData.setAfMito(mapToFloat(map.get("afMito")));
        }
        // The count is read with mapToInteger, unlike the float frequency just above.
        if (map.containsKey("acMito")) {
            mitochondriaAnnotationData.setAcMito(mapToInteger(map.get("acMito")));
        }
        // The disease name and its status are both kept as text.
        if (map.containsKey("diseaseMito")) {
            mitochondriaAnnotationData.setDiseaseMito(mapToString(map.get("diseaseMito")));
        }
        if (map.containsKey("diseaseMitoStatus")) {
            mitochondriaAnnotationData.setDiseaseMitoStatus(mapToString(map.get("diseaseMitoStatus")));
        }
        // The Hom and Het gnomAD frequencies are floats, while the matching Hom and Het counts and
        // the AN value below are integers, and the filter is text.
        if (map.containsKey("afGnomadHomMito")) {
            mitochondriaAnnotationData.setAfGnomadHomMito(mapToFloat(map.get("afGnomadHomMito")));
        }
        if (map.containsKey("afGnomadHetMito")) {
            mitochondriaAnnotationData.setAfGnomadHetMito(mapToFloat(map.get("afGnomadHetMito")));
        }
        if (map.containsKey("acGnomadHomMito")) {
            mitochondriaAnnotationData.setAcGnomadHomMito(mapToInteger(map.get("acGnomadHomMito")));
        }
        if (map.containsKey("acGnomadHetMito")) {
            mitochondriaAnnotationData.setAcGnomadHetMito(mapToInteger(map.get("acGnomadHetMito")));
        }
        if (map.containsKey("anGnomadMito")) {
            mitochondriaAnnotationData.setAnGnomadMito(mapToInteger(map.get("anGnomadMito")));
        }
        if (map.containsKey("filterGnomadMito")) {
            mitochondriaAnnotationData.setFilterGnomadMito(mapToString(map.get("filterGnomadMito")));
        }
        // Publications are stored as the single value mapToString returns; nothing here splits
        // them into a list.
        if (map.containsKey("diseaseMitoPublications")) {
            mitochondriaAnnotationData.setDiseaseMitoPublications(mapToString(map.get("diseaseMitoPublications")));
        }
        // Keys other than the fourteen handled above are ignored without any error or report.
        return mitochondriaAnnotationData;
    }

    /**
     * Fills an AlleleFrequencyAnnotation from four generic keys: af as a float, ac and an as
     * integers, and filter as text. For example, a map holding only af and filter sets those two
     * fields and leaves ac and an untouched, and any other keys are ignored.
     */
    @Override
    public am.ralvoria.annotation.model.AlleleFrequencyAnnotation toAlleleFrequencyAnnotation(Map<String, Object> map) {
        // A null map gives a null result, matching the other map methods.
        if (map == null) {
            return null;
        }

        am.ralvoria.annotation.model.AlleleFrequencyAnnotation alleleFrequencyAnnotation = new am.ralvoria.annotation.model.AlleleFrequencyAnnotation();
        if (map.containsKey("af")) {
            alleleFrequencyAnnotation.setAf(mapToFloat(map.get("af")));
        }
        if (map.containsKey("ac")) {
            alleleFrequencyAnnotation.setAc(mapToInteger(map.get("ac")));
        }
        if (map.containsKey("an")) {
            alleleFrequencyAnnotation.setAn(mapToInteger(map.get("an")));
        }
        if (map.containsKey("filter")) {
            alleleFrequencyAnnotation.setFilter(mapToString(map.get("filter")));
        }
        return alleleFrequencyAnnotation;
    }

    /**
     * Builds CancerAnnotationData from four keys. The oncogenic flag goes through mapToBoolean,
     * the disease and significance keys are text, and the cbioportal count is an integer.
     */
    @Override
    public am.ralvoria.annotation.model.CancerAnnotationData toCancerAnnotationData(Map<String, Object> map) {
        // As in the other map methods, null in gives null out.
        if (map == null) {
            return null;
        }

        am.ralvoria.annotation.model.CancerAnnotationData cancerAnnotationData = new am.ralvoria.annotation.model.CancerAnnotationData();
        if (map.containsKey("cancerGenomeInterpreterOncogenic")) {
            cancerAnnotationData.setCancerGenomeInterpreterOncogenic(mapToBoolean(map.get("cancerGenomeInterpreterOncogenic")));
        }
        if (map.containsKey("civicDisease")) {
            cancerAnnotationData.setCivicDisease(mapToString(map.get("civicDisease")));
        }
        if (map.containsKey("civicSignificance")) {
            cancerAnnotationData.setCivicSignificance(mapToString(map.get("civicSignificance")));
        }
        if (map.containsKey("cbioportalCount")) {
            cancerAnnotationData.setCbioportalCount(mapToInteger(map.get("cbioportalCount")));
        }
        // Absent keys leave their fields unset. A map holding only cbioportalCount yields an
        // object with just that field assigned.
        return cancerAnnotationData;
    }

    /**
     * Fills ShortAnnotationData from a flat map whose key names are copied verbatim into setter
     * names, keeping case and repeated underscores. Each recognised key feeds exactly one setter,
     * and unknown keys are ignored. A key spelled differently from the string here is skipped
     * without error and leaves its field unset. The converter is fixed per key by this code, not
     * chosen from the value found, so each key's expected type is decided here.
     */
    @Override
    public am.ralvoria.annotation.model.ShortAnnotationData toShortAnnotationData(Map<String, Object> map) {
        // Returns null for a null map instead of an empty object.
        if (map == null) {
            return null;
        }

        am.ralvoria.annotation.model.ShortAnnotationData shortAnnotationData = new am.ralvoria.annotation.model.ShortAnnotationData();
        // Every AC_ key in this run goes through mapToInteger, as do the AN_ keys further down.
        // Changing a converter requires the matching setter's parameter type to agree, or the code
        // will not compile.
        if (map.containsKey("AC_asia_wgs")) {
            shortAnnotationData.setAC_asia_wgs(mapToInteger(map.get("AC_asia_wgs")));
        }
        if (map.containsKey("AC_gnomad")) {
            shortAnnotationData.setAC_gnomad(mapToInteger(map.get("AC_gnomad")));
        }
        if (map.containsKey("AC_gnomad_exome")) {
            shortAnnotationData.setAC_gnomad_exome(mapToInteger(map.get("AC_gnomad_exome")));
        }
        if (map.containsKey("AC_gnomad4")) {
            shortAnnotationData.setAC_gnomad4(mapToInteger(map.get("AC_gnomad4")));
        }
        if (map.containsKey("AC_gnomad4_exome")) {
            shortAnnotationData.setAC_gnomad4_exome(mapToInteger(map.get("AC_gnomad4_exome")));
        }
        if (map.containsKey("AC_grpmax_gnomad4")) {
            shortAnnotationData.setAC_grpmax_gnomad4(mapToInteger(map.get("AC_grpmax_gnomad4")));
        }
        if (map.containsKey("AC_grpmax_gnomad4_exome")) {
            shortAnnotationData.setAC_grpmax_gnomad4_exome(mapToInteger(map.get("AC_grpmax_gnomad4_exome")));
        }
        if (map.containsKey("AC_popmax_gnomad")) {
            shortAnnotationData.setAC_popmax_gnomad(mapToInteger(map.get("AC_popmax_gnomad")));
        }
        if (map.containsKey("AC_popmax_gnomad_exome")) {
            shortAnnotationData.setAC_popmax_gnomad_exome(mapToInteger(map.get("AC_popmax_gnomad_exome")));
        }
        if (map.containsKey("AC_XY_gnomad")) {
            shortAnnotationData.setAC_XY_gnomad(mapToInteger(map.get("AC_XY_gnomad")));
        }
        if (map.containsKey("AC_XY_gnomad_exome")) {
            shortAnnotationData.setAC_XY_gnomad_exome(mapToInteger(map.get("AC_XY_gnomad_exome")));
        }
        if (map.containsKey("AC_XY_gnomad4")) {
            shortAnnotationData.setAC_XY_gnomad4(mapToInteger(map.get("AC_XY_gnomad4")));
        }
        if (map.containsKey("AC_XY_gnomad4_exome")) {
            shortAnnotationData.setAC_XY_gnomad4_exome(mapToInteger(map.get("AC_XY_gnomad4_exome")));
        }
        // AC_zgm ends the AC_ run. The rgc keys are handled at the end of the method instead of in
        // this ordered run.
        if (map.containsKey("AC_zgm")) {
            shortAnnotationData.setAC_zgm(mapToInteger(map.get("AC_zgm")));
        }
        // ada_score_dbsc is a float. Its setter only capitalises the key's first letter, the
        // pattern used for every lowercase-initial key below.
        if (map.containsKey("ada_score_dbsc")) {
            shortAnnotationData.setAda_score_dbsc(mapToFloat(map.get("ada_score_dbsc")));
        }
        // From here on every AF_ key, whatever population or dataset suffix it carries, goes
        // through mapToFloat.
        if (map.containsKey("AF_aachange")) {
            shortAnnotationData.setAF_aachange(mapToFloat(map.get("AF_aachange")));
        }
        if (map.containsKey("AF_afr_gnomad")) {
            shortAnnotationData.setAF_afr_gnomad(mapToFloat(map.get("AF_afr_gnomad")));
        }
        if (map.containsKey("AF_afr_gnomad_exome")) {
            shortAnnotationData.setAF_afr_gnomad_exome(mapToFloat(map.get("AF_afr_gnomad_exome")));
        }
        if (map.containsKey("AF_afr_gnomad4")) {
            shortAnnotationData.setAF_afr_gnomad4(mapToFloat(map.get("AF_afr_gnomad4")));
        }
        if (map.containsKey("AF_afr_gnomad4_exome")) {
            shortAnnotationData.setAF_afr_gnomad4_exome(mapToFloat(map.get("AF_afr_gnomad4_exome")));
        }
        if (map.containsKey("AF_alfa")) {
            shortAnnotationData.setAF_alfa(mapToFloat(map.get("AF_alfa")));
        }
        if (map.containsKey("AF_ambry_new")) {
            shortAnnotationData.setAF_ambry_new(mapToFloat(map.get("AF_ambry_new")));
        }
        if (map.containsKey("AF_ambry_old")) {
            shortAnnotationData.setAF_ambry_old(mapToFloat(map.get("AF_ambry_old")));
        }
        if (map.containsKey("AF_ami_gnomad")) {
            shortAnnotationData.setAF_ami_gnomad(mapToFloat(map.get("AF_ami_gnomad")));
        }
        if (map.containsKey("AF_amr_gnomad")) {
            shortAnnotationData.setAF_amr_gnomad(mapToFloat(map.get("AF_amr_gnomad")));
        }
        if (map.containsKey("AF_amr_gnomad_exome")) {
            shortAnnotationData.setAF_amr_gnomad_exome(mapToFloat(map.get("AF_amr_gnomad_exome")));
        }
        if (map.containsKey("AF_amr_gnomad4")) {
            shortAnnotationData.setAF_amr_gnomad4(mapToFloat(map.get("AF_amr_gnomad4")));
        }
        if (map.containsKey("AF_amr_gnomad4_exome")) {
            shortAnnotationData.setAF_amr_gnomad4_exome(mapToFloat(map.get("AF_amr_gnomad4_exome")));
        }
        if (map.containsKey("AF_asia_wgs")) {
            shortAnnotationData.setAF_asia_wgs(mapToFloat(map.get("AF_asia_wgs")));
        }
        if (map.containsKey("AF_asj_gnomad")) {
            shortAnnotationData.setAF_asj_gnomad(mapToFloat(map.get("AF_asj_gnomad")));
        }
        if (map.containsKey("AF_asj_gnomad_exome")) {
            shortAnnotationData.setAF_asj_gnomad_exome(mapToFloat(map.get("AF_asj_gnomad_exome")));
        }
        if (map.containsKey("AF_asj_gnomad4")) {
            shortAnnotationData.setAF_asj_gnomad4(mapToFloat(map.get("AF_asj_gnomad4")));
        }
        if (map.containsKey("AF_asj_gnomad4_exome")) {
            shortAnnotationData.setAF_asj_gnomad4_exome(mapToFloat(map.get("AF_asj_gnomad4_exome")));
        }
        if (map.containsKey("AF_denmark")) {
            shortAnnotationData.setAF_denmark(mapToFloat(map.get("AF_denmark")));
        }
        if (map.containsKey("AF_eas_gnomad")) {
            shortAnnotationData.setAF_eas_gnomad(mapToFloat(map.get("AF_eas_gnomad")));
        }
        if (map.containsKey("AF_eas_gnomad_exome")) {
            shortAnnotationData.setAF_eas_gnomad_exome(mapToFloat(map.get("AF_eas_gnomad_exome")));
        }
        if (map.containsKey("AF_eas_gnomad4")) {
            shortAnnotationData.setAF_eas_gnomad4(mapToFloat(map.get("AF_eas_gnomad4")));
        }
        if (map.containsKey("AF_eas_gnomad4_exome")) {
            shortAnnotationData.setAF_eas_gnomad4_exome(mapToFloat(map.get("AF_eas_gnomad4_exome")));
        }
        // The two epilepsy keys begin with lowercase af_ but are still floats; their setters
        // capitalise only the first letter.
        if (map.containsKey("af_epicase_epilepsy")) {
            shortAnnotationData.setAf_epicase_epilepsy(mapToFloat(map.get("af_epicase_epilepsy")));
        }
        if (map.containsKey("af_epictrl_epilepsy")) {
            shortAnnotationData.setAf_epictrl_epilepsy(mapToFloat(map.get("af_epictrl_epilepsy")));
        }
        if (map.containsKey("AF_evs")) {
            shortAnnotationData.setAF_evs(mapToFloat(map.get("AF_evs")));
        }
        if (map.containsKey("AF_filtered_topmed")) {
            shortAnnotationData.setAF_filtered_topmed(mapToFloat(map.get("AF_filtered_topmed")));
        }
        if (map.containsKey("AF_fin_gnomad")) {
            shortAnnotationData.setAF_fin_gnomad(mapToFloat(map.get("AF_fin_gnomad")));
        }
        if (map.containsKey("AF_fin_gnomad_exome")) {
            shortAnnotationData.setAF_fin_gnomad_exome(mapToFloat(map.get("AF_fin_gnomad_exome")));
        }
        if (map.containsKey("AF_fin_gnomad4")) {
            shortAnnotationData.setAF_fin_gnomad4(mapToFloat(map.get("AF_fin_gnomad4")));
        }
        if (map.containsKey("AF_fin_gnomad4_exome")) {
            shortAnnotationData.setAF_fin_gnomad4_exome(mapToFloat(map.get("AF_fin_gnomad4_exome")));
        }
        if (map.containsKey("AF_gnomad")) {
            shortAnnotationData.setAF_gnomad(mapToFloat(map.get("AF_gnomad")));
        }
        if (map.containsKey("AF_gnomad_exome")) {
            shortAnnotationData.setAF_gnomad_exome(mapToFloat(map.get("AF_gnomad_exome")));
        }
        if (map.containsKey("AF_gnomad4")) {
            shortAnnotationData.setAF_gnomad4(mapToFloat(map.get("AF_gnomad4")));
        }
        if (map.containsKey("AF_gnomad4_exome")) {
            shortAnnotationData.setAF_gnomad4_exome(mapToFloat(map.get("AF_gnomad4_exome")));
        }
        if (map.containsKey("AF_grpmax_gnomad4")) {
            shortAnnotationData.setAF_grpmax_gnomad4(mapToFloat(map.get("AF_grpmax_gnomad4")));
        }
        if (map.containsKey("AF_grpmax_gnomad4_exome")) {
            shortAnnotationData.setAF_grpmax_gnomad4_exome(mapToFloat(map.get("AF_grpmax_gnomad4_exome")));
        }
        if (map.containsKey("AF_longevity")) {
            shortAnnotationData.setAF_longevity(mapToFloat(map.get("AF_longevity")));
        }
        if (map.containsKey("AF_mid_gnomad")) {
            shortAnnotationData.setAF_mid_gnomad(mapToFloat(map.get("AF_mid_gnomad")));
        }
        if (map.containsKey("AF_mid_gnomad4")) {
            shortAnnotationData.setAF_mid_gnomad4(mapToFloat(map.get("AF_mid_gnomad4")));
        }
        if (map.containsKey("AF_mid_gnomad4_exome")) {
            shortAnnotationData.setAF_mid_gnomad4_exome(mapToFloat(map.get("AF_mid_gnomad4_exome")));
        }
        if (map.containsKey("AF_mnp_freebayes")) {
            shortAnnotationData.setAF_mnp_freebayes(mapToFloat(map.get("AF_mnp_freebayes")));
        }
        if (map.containsKey("AF_nfe_gnomad")) {
            shortAnnotationData.setAF_nfe_gnomad(mapToFloat(map.get("AF_nfe_gnomad")));
        }
        if (map.containsKey("AF_nfe_gnomad_exome")) {
            shortAnnotationData.setAF_nfe_gnomad_exome(mapToFloat(map.get("AF_nfe_gnomad_exome")));
        }
        if (map.containsKey("AF_nfe_gnomad4")) {
            shortAnnotationData.setAF_nfe_gnomad4(mapToFloat(map.get("AF_nfe_gnomad4")));
        }
        if (map.containsKey("AF_nfe_gnomad4_exome")) {
            shortAnnotationData.setAF_nfe_gnomad4_exome(mapToFloat(map.get("AF_nfe_gnomad4_exome")));
        }
        if (map.containsKey("AF_oth_gnomad")) {
            shortAnnotationData.setAF_oth_gnomad(mapToFloat(map.get("AF_oth_gnomad")));
        }
        if (map.containsKey("AF_oth_gnomad_exome")) {
            shortAnnotationData.setAF_oth_gnomad_exome(mapToFloat(map.get("AF_oth_gnomad_exome")));
        }
        if (map.containsKey("AF_popmax_gnomad")) {
            shortAnnotationData.setAF_popmax_gnomad(mapToFloat(map.get("AF_popmax_gnomad")));
        }
        if (map.containsKey("AF_popmax_gnomad_exome")) {
            shortAnnotationData.setAF_popmax_gnomad_exome(mapToFloat(map.get("AF_popmax_gnomad_exome")));
        }
        if (map.containsKey("AF_quatar")) {
            shortAnnotationData.setAF_quatar(mapToFloat(map.get("AF_quatar")));
        }
        if (map.containsKey("AF_remaining_gnomad4")) {
            shortAnnotationData.setAF_remaining_gnomad4(mapToFloat(map.get("AF_remaining_gnomad4")));
        }
        if (map.containsKey("AF_remaining_gnomad4_exome")) {
            shortAnnotationData.setAF_remaining_gnomad4_exome(mapToFloat(map.get("AF_remaining_gnomad4_exome")));
        }
        if (map.containsKey("AF_sas_gnomad")) {
            shortAnnotationData.setAF_sas_gnomad(mapToFloat(map.get("AF_sas_gnomad")));
        }
        if (map.containsKey("AF_sas_gnomad_exome")) {
            shortAnnotationData.setAF_sas_gnomad_exome(mapToFloat(map.get("AF_sas_gnomad_exome")));
        }
        if (map.containsKey("AF_sas_gnomad4")) {
            shortAnnotationData.setAF_sas_gnomad4(mapToFloat(map.get("AF_sas_gnomad4")));
        }
        if (map.containsKey("AF_sas_gnomad4_exome")) {
            shortAnnotationData.setAF_sas_gnomad4_exome(mapToFloat(map.get("AF_sas_gnomad4_exome")));
        }
        if (map.containsKey("AF_uk10k")) {
            shortAnnotationData.setAF_uk10k(mapToFloat(map.get("AF_uk10k")));
        }
        if (map.containsKey("AF_XY_gnomad")) {
            shortAnnotationData.setAF_XY_gnomad(mapToFloat(map.get("AF_XY_gnomad")));
        }
        if (map.containsKey("AF_XY_gnomad_exome")) {
            shortAnnotationData.setAF_XY_gnomad_exome(mapToFloat(map.get("AF_XY_gnomad_exome")));
        }
        if (map.containsKey("AF_XY_gnomad4")) {
            shortAnnotationData.setAF_XY_gnomad4(mapToFloat(map.get("AF_XY_gnomad4")));
        }
        if (map.containsKey("AF_XY_gnomad4_exome")) {
            shortAnnotationData.setAF_XY_gnomad4_exome(mapToFloat(map.get("AF_XY_gnomad4_exome")));
        }
        if (map.containsKey("AF_zgm")) {
            shortAnnotationData.setAF_zgm(mapToFloat(map.get("AF_zgm")));
        }
        // Keys containing _pred_ are text while the matching _score_ keys are floats, a split
        // repeated for every predictor pair below, such as ESM1b, FATHMM, metaSVM,
        // mutationAssessor, mutationTaster, primateAI and SIFT.
        if (map.containsKey("alphaMissense_pred_dbnsfp")) {
            shortAnnotationData.setAlphaMissense_pred_dbnsfp(mapToString(map.get("alphaMissense_pred_dbnsfp")));
        }
        if (map.containsKey("alphaMissense_score_dbnsfp")) {
            shortAnnotationData.setAlphaMissense_score_dbnsfp(mapToFloat(map.get("alphaMissense_score_dbnsfp")));
        }
        // The AN_ keys mirror the AC_ set and are read as integers.
        if (map.containsKey("AN_asia_wgs")) {
            shortAnnotationData.setAN_asia_wgs(mapToInteger(map.get("AN_asia_wgs")));
        }
        if (map.containsKey("AN_gnomad")) {
            shortAnnotationData.setAN_gnomad(mapToInteger(map.get("AN_gnomad")));
        }
        if (map.containsKey("AN_gnomad_exome")) {
            shortAnnotationData.setAN_gnomad_exome(mapToInteger(map.get("AN_gnomad_exome")));
        }
        if (map.containsKey("AN_gnomad4")) {
            shortAnnotationData.setAN_gnomad4(mapToInteger(map.get("AN_gnomad4")));
        }
        if (map.containsKey("AN_gnomad4_exome")) {
            shortAnnotationData.setAN_gnomad4_exome(mapToInteger(map.get("AN_gnomad4_exome")));
        }
        if (map.containsKey("AN_grpmax_gnomad4")) {
            shortAnnotationData.setAN_grpmax_gnomad4(mapToInteger(map.get("AN_grpmax_gnomad4")));
        }
        if (map.containsKey("AN_grpmax_gnomad4_exome")) {
            shortAnnotationData.setAN_grpmax_gnomad4_exome(mapToInteger(map.get("AN_grpmax_gnomad4_exome")));
        }
        if (map.containsKey("AN_popmax_gnomad")) {
            shortAnnotationData.setAN_popmax_gnomad(mapToInteger(map.get("AN_popmax_gnomad")));
        }
        if (map.containsKey("AN_popmax_gnomad_exome")) {
            shortAnnotationData.setAN_popmax_gnomad_exome(mapToInteger(map.get("AN_popmax_gnomad_exome")));
        }
        if (map.containsKey("AN_XY_gnomad")) {
            shortAnnotationData.setAN_XY_gnomad(mapToInteger(map.get("AN_XY_gnomad")));
        }
        if (map.containsKey("AN_XY_gnomad_exome")) {
            shortAnnotationData.setAN_XY_gnomad_exome(mapToInteger(map.get("AN_XY_gnomad_exome")));
        }
        if (map.containsKey("AN_XY_gnomad4")) {
            shortAnnotationData.setAN_XY_gnomad4(mapToInteger(map.get("AN_XY_gnomad4")));
        }
        if (map.containsKey("AN_XY_gnomad4_exome")) {
            shortAnnotationData.setAN_XY_gnomad4_exome(mapToInteger(map.get("AN_XY_gnomad4_exome")));
        }
        if (map.containsKey("AN_zgm")) {
            shortAnnotationData.setAN_zgm(mapToInteger(map.get("AN_zgm")));
        }
        if (map.containsKey("bayesDel_addAF_score_dbnsfp")) {
            shortAnnotationData.setBayesDel_addAF_score_dbnsfp(mapToFloat(map.get("bayesDel_addAF_score_dbnsfp")));
        }
        if (map.containsKey("bayesDel_nsfp33a_noAF")) {
            shortAnnotationData.setBayesDel_nsfp33a_noAF(mapToFloat(map.get("bayesDel_nsfp33a_noAF")));
        }
        // The clnId and disease_cln keys with the clinvarbis suffix are text, as is
        // source_clinvarbis further down.
        if (map.containsKey("clnId_clinvarbis")) {
            shortAnnotationData.setClnId_clinvarbis(mapToString(map.get("clnId_clinvarbis")));
        }
        if (map.containsKey("DEOGEN2_score_dbnsfp")) {
            shortAnnotationData.setDEOGEN2_score_dbnsfp(mapToFloat(map.get("DEOGEN2_score_dbnsfp")));
        }
        if (map.containsKey("disease_cln_clinvarbis")) {
            shortAnnotationData.setDisease_cln_clinvarbis(mapToString(map.get("disease_cln_clinvarbis")));
        }
        // For the spliceai keys the DP_ values are integers and the DS_ values are floats; each of
        // the pairs AG, AL, DG and DL has one of each.
        if (map.containsKey("DP_AG_spliceai")) {
            shortAnnotationData.setDP_AG_spliceai(mapToInteger(map.get("DP_AG_spliceai")));
        }
        if (map.containsKey("DP_AL_spliceai")) {
            shortAnnotationData.setDP_AL_spliceai(mapToInteger(map.get("DP_AL_spliceai")));
        }
        if (map.containsKey("DP_DG_spliceai")) {
            shortAnnotationData.setDP_DG_spliceai(mapToInteger(map.get("DP_DG_spliceai")));
        }
        if (map.containsKey("DP_DL_spliceai")) {
            shortAnnotationData.setDP_DL_spliceai(mapToInteger(map.get("DP_DL_spliceai")));
        }
        if (map.containsKey("DS_AG_spliceai")) {
            shortAnnotationData.setDS_AG_spliceai(mapToFloat(map.get("DS_AG_spliceai")));
        }
        if (map.containsKey("DS_AL_spliceai")) {
            shortAnnotationData.setDS_AL_spliceai(mapToFloat(map.get("DS_AL_spliceai")));
        }
        if (map.containsKey("DS_DG_spliceai")) {
            shortAnnotationData.setDS_DG_spliceai(mapToFloat(map.get("DS_DG_spliceai")));
        }
        if (map.containsKey("DS_DL_spliceai")) {
            shortAnnotationData.setDS_DL_spliceai(mapToFloat(map.get("DS_DL_spliceai")));
        }
        // eff_structural is text, and so are the ensembl and refSeq functional consequence keys
        // below.
        if (map.containsKey("eff_structural")) {
            shortAnnotationData.setEff_structural(mapToString(map.get("eff_structural")));
        }
        if (map.containsKey("eigen_PC_raw_coding_dbnsfp")) {
            shortAnnotationData.setEigen_PC_raw_coding_dbnsfp(mapToFloat(map.get("eigen_PC_raw_coding_dbnsfp")));
        }
        if (map.containsKey("eigen_raw_dbnsfp")) {
            shortAnnotationData.setEigen_raw_dbnsfp(mapToFloat(map.get("eigen_raw_dbnsfp")));
        }
        if (map.containsKey("ensembl_functional_consequence_dbsc")) {
            shortAnnotationData.setEnsembl_functional_consequence_dbsc(mapToString(map.get("ensembl_functional_consequence_dbsc")));
        }
        if (map.containsKey("ESM1b_pred_dbnsfp")) {
            shortAnnotationData.setESM1b_pred_dbnsfp(mapToString(map.get("ESM1b_pred_dbnsfp")));
        }
        if (map.containsKey("ESM1b_score_dbnsfp")) {
            shortAnnotationData.setESM1b_score_dbnsfp(mapToFloat(map.get("ESM1b_score_dbnsfp")));
        }
        if (map.containsKey("EVE_score_dbnsfp")) {
            shortAnnotationData.setEVE_score_dbnsfp(mapToFloat(map.get("EVE_score_dbnsfp")));
        }
        // The faf95 and fafmax keys are floats, while the two median depth keys further down are
        // integers.
        if (map.containsKey("faf95_popmax_gnomad")) {
            shortAnnotationData.setFaf95_popmax_gnomad(mapToFloat(map.get("faf95_popmax_gnomad")));
        }
        if (map.containsKey("fafmax_faf95_max_gnomad4")) {
            shortAnnotationData.setFafmax_faf95_max_gnomad4(mapToFloat(map.get("fafmax_faf95_max_gnomad4")));
        }
        if (map.containsKey("fafmax_faf95_max_gnomad4_exome")) {
            shortAnnotationData.setFafmax_faf95_max_gnomad4_exome(mapToFloat(map.get("fafmax_faf95_max_gnomad4_exome")));
        }
        if (map.containsKey("FATHMM_pred_dbnsfp")) {
            shortAnnotationData.setFATHMM_pred_dbnsfp(mapToString(map.get("FATHMM_pred_dbnsfp")));
        }
        if (map.containsKey("FATHMM_score_dbnsfp")) {
            shortAnnotationData.setFATHMM_score_dbnsfp(mapToFloat(map.get("FATHMM_score_dbnsfp")));
        }
        // The gnomad4 filter keys are text, like filterGnomadMito and filter in the other map
        // methods.
        if (map.containsKey("filter_gnomad4")) {
            shortAnnotationData.setFilter_gnomad4(mapToString(map.get("filter_gnomad4")));
        }
        if (map.containsKey("filter_gnomad4_exome")) {
            shortAnnotationData.setFilter_gnomad4_exome(mapToString(map.get("filter_gnomad4_exome")));
        }
        // These two keys contain three consecutive underscores and the setters repeat them
        // exactly. Normalising the key would make it miss, and normalising the setter name would
        // break compilation.
        if (map.containsKey("GERP___NR_dbnsfp")) {
            shortAnnotationData.setGERP___NR_dbnsfp(mapToFloat(map.get("GERP___NR_dbnsfp")));
        }
        if (map.containsKey("GERP___RS_dbnsfp")) {
            shortAnnotationData.setGERP___RS_dbnsfp(mapToFloat(map.get("GERP___RS_dbnsfp")));
        }
        if (map.containsKey("GERP_radar")) {
            shortAnnotationData.setGERP_radar(mapToFloat(map.get("GERP_radar")));
        }
        if (map.containsKey("GMVP_score_dbnsfp")) {
            shortAnnotationData.setGMVP_score_dbnsfp(mapToFloat(map.get("GMVP_score_dbnsfp")));
        }
        if (map.containsKey("gnomad_median_depth")) {
            shortAnnotationData.setGnomad_median_depth(mapToInteger(map.get("gnomad_median_depth")));
        }
        if (map.containsKey("gnomad4_exome_median_depth")) {
            shortAnnotationData.setGnomad4_exome_median_depth(mapToInteger(map.get("gnomad4_exome_median_depth")));
        }
        // grpmax_ and popmax_ keys without a leading AF_, AC_ or AN_ are text, unlike the numeric
        // keys above that share those words. The prefix is what decides the converter.
        if (map.containsKey("grpmax_gnomad4")) {
            shortAnnotationData.setGrpmax_gnomad4(mapToString(map.get("grpmax_gnomad4")));
        }
        if (map.containsKey("grpmax_gnomad4_exome")) {
            shortAnnotationData.setGrpmax_gnomad4_exome(mapToString(map.get("grpmax_gnomad4_exome")));
        }
        // hom_alfa is an integer, unlike AF_alfa above, which is a float.
        if (map.containsKey("hom_alfa")) {
            shortAnnotationData.setHom_alfa(mapToInteger(map.get("hom_alfa")));
        }
        // Both cosmic ID keys are read as text.
        if (map.containsKey("ID_cosmic_c")) {
            shortAnnotationData.setID_cosmic_c(mapToString(map.get("ID_cosmic_c")));
        }
        if (map.containsKey("ID_cosmic_nc")) {
            shortAnnotationData.setID_cosmic_nc(mapToString(map.get("ID_cosmic_nc")));
        }
        // LA_BRANCHOR_SCORE is the only fully uppercase key and is read as a float.
        if (map.containsKey("LA_BRANCHOR_SCORE")) {
            shortAnnotationData.setLA_BRANCHOR_SCORE(mapToFloat(map.get("LA_BRANCHOR_SCORE")));
        }
        if (map.containsKey("LIST_S2_score_dbnsfp")) {
            shortAnnotationData.setLIST_S2_score_dbnsfp(mapToFloat(map.get("LIST_S2_score_dbnsfp")));
        }
        if (map.containsKey("m_CAP_score_dbnsfp")) {
            shortAnnotationData.setM_CAP_score_dbnsfp(mapToFloat(map.get("m_CAP_score_dbnsfp")));
        }
        if (map.containsKey("max_spliceai")) {
            shortAnnotationData.setMax_spliceai(mapToFloat(map.get("max_spliceai")));
        }
        if (map.containsKey("metaLR_pred_dbnsfp")) {
            shortAnnotationData.setMetaLR_pred_dbnsfp(mapToString(map.get("metaLR_pred_dbnsfp")));
        }
        if (map.containsKey("metaRNN_score_dbnsfp")) {
            shortAnnotationData.setMetaRNN_score_dbnsfp(mapToFloat(map.get("metaRNN_score_dbnsfp")));
        }
        if (map.containsKey("metaSVM_pred_dbnsfp")) {
            shortAnnotationData.setMetaSVM_pred_dbnsfp(mapToString(map.get("metaSVM_pred_dbnsfp")));
        }
        if (map.containsKey("metaSVM_score_dbnsfp")) {
            shortAnnotationData.setMetaSVM_score_dbnsfp(mapToFloat(map.get("metaSVM_score_dbnsfp")));
        }
        if (map.containsKey("motif_disruption_radar")) {
            shortAnnotationData.setMotif_disruption_radar(mapToFloat(map.get("motif_disruption_radar")));
        }
        if (map.containsKey("mutationAssessor_pred_dbnsfp")) {
            shortAnnotationData.setMutationAssessor_pred_dbnsfp(mapToString(map.get("mutationAssessor_pred_dbnsfp")));
        }
        if (map.containsKey("mutationAssessor_score_dbnsfp")) {
            shortAnnotationData.setMutationAssessor_score_dbnsfp(mapToFloat(map.get("mutationAssessor_score_dbnsfp")));
        }
        if (map.containsKey("mutationTaster_pred_dbnsfp")) {
            shortAnnotationData.setMutationTaster_pred_dbnsfp(mapToString(map.get("mutationTaster_pred_dbnsfp")));
        }
        if (map.containsKey("mutationTaster_score_dbnsfp")) {
            shortAnnotationData.setMutationTaster_score_dbnsfp(mapToFloat(map.get("mutationTaster_score_dbnsfp")));
        }
        if (map.containsKey("MVP_score_dbnsfp")) {
            shortAnnotationData.setMVP_score_dbnsfp(mapToFloat(map.get("MVP_score_dbnsfp")));
        }
        // All four nhomalt_ keys are integers.
        if (map.containsKey("nhomalt_gnomad")) {
            shortAnnotationData.setNhomalt_gnomad(mapToInteger(map.get("nhomalt_gnomad")));
        }
        if (map.containsKey("nhomalt_gnomad_exome")) {
            shortAnnotationData.setNhomalt_gnomad_exome(mapToInteger(map.get("nhomalt_gnomad_exome")));
        }
        if (map.containsKey("nhomalt_gnomad4")) {
            shortAnnotationData.setNhomalt_gnomad4(mapToInteger(map.get("nhomalt_gnomad4")));
        }
        if (map.containsKey("nhomalt_gnomad4_exome")) {
            shortAnnotationData.setNhomalt_gnomad4_exome(mapToInteger(map.get("nhomalt_gnomad4_exome")));
        }
        // pass_gnomad is the only key in this method that goes through mapToBoolean.
        if (map.containsKey("pass_gnomad")) {
            shortAnnotationData.setPass_gnomad(mapToBoolean(map.get("pass_gnomad")));
        }
        // phen_longevity is text, while AF_longevity above is a float.
        if (map.containsKey("phen_longevity")) {
            shortAnnotationData.setPhen_longevity(mapToString(map.get("phen_longevity")));
        }
        if (map.containsKey("phyloP100way_vertebrate_dbnsfp")) {
            shortAnnotationData.setPhyloP100way_vertebrate_dbnsfp(mapToFloat(map.get("phyloP100way_vertebrate_dbnsfp")));
        }
        if (map.containsKey("polyphen2_HDIV_pred_dbnsfp")) {
            shortAnnotationData.setPolyphen2_HDIV_pred_dbnsfp(mapToString(map.get("polyphen2_HDIV_pred_dbnsfp")));
        }
        if (map.containsKey("polyphen2_HVAR_pred_dbnsfp")) {
            shortAnnotationData.setPolyphen2_HVAR_pred_dbnsfp(mapToString(map.get("polyphen2_HVAR_pred_dbnsfp")));
        }
        if (map.containsKey("popmax_gnomad")) {
            shortAnnotationData.setPopmax_gnomad(mapToString(map.get("popmax_gnomad")));
        }
        if (map.containsKey("popmax_gnomad_exome")) {
            shortAnnotationData.setPopmax_gnomad_exome(mapToString(map.get("popmax_gnomad_exome")));
        }
        if (map.containsKey("primateAI_pred_dbnsfp")) {
            shortAnnotationData.setPrimateAI_pred_dbnsfp(mapToString(map.get("primateAI_pred_dbnsfp")));
        }
        if (map.containsKey("primateAI_score_dbnsfp")) {
            shortAnnotationData.setPrimateAI_score_dbnsfp(mapToFloat(map.get("primateAI_score_dbnsfp")));
        }
        if (map.containsKey("PROVEAN_score_dbnsfp")) {
            shortAnnotationData.setPROVEAN_score_dbnsfp(mapToFloat(map.get("PROVEAN_score_dbnsfp")));
        }
        // The radar keys here, like GERP_radar and motif_disruption_radar above, are all floats.
        if (map.containsKey("RBP_binding_hub_radar")) {
            shortAnnotationData.setRBP_binding_hub_radar(mapToFloat(map.get("RBP_binding_hub_radar")));
        }
        if (map.containsKey("RBP_regulation_power_radar")) {
            shortAnnotationData.setRBP_regulation_power_radar(mapToFloat(map.get("RBP_regulation_power_radar")));
        }
        if (map.containsKey("refSeq_functional_consequence_dbsc")) {
            shortAnnotationData.setRefSeq_functional_consequence_dbsc(mapToString(map.get("refSeq_functional_consequence_dbsc")));
        }
        if (map.containsKey("REVEL_rankscore_dbnsfp")) {
            shortAnnotationData.setREVEL_rankscore_dbnsfp(mapToFloat(map.get("REVEL_rankscore_dbnsfp")));
        }
        if (map.containsKey("REVEL_score_dbnsfp")) {
            shortAnnotationData.setREVEL_score_dbnsfp(mapToFloat(map.get("REVEL_score_dbnsfp")));
        }
        if (map.containsKey("rf_score_dbsc")) {
            shortAnnotationData.setRf_score_dbsc(mapToFloat(map.get("rf_score_dbsc")));
        }
        // RS_dbsnp is read with mapToInteger, unlike the cosmic and clinvarbis identifiers, which
        // are text.
        if (map.containsKey("RS_dbsnp")) {
            shortAnnotationData.setRS_dbsnp(mapToInteger(map.get("RS_dbsnp")));
        }
        // The score_ prefixed keys are all floats, as is value_mpc below.
        if (map.containsKey("score_alphamissense")) {
            shortAnnotationData.setScore_alphamissense(mapToFloat(map.get("score_alphamissense")));
        }
        if (map.containsKey("score_cadd")) {
            shortAnnotationData.setScore_cadd(mapToFloat(map.get("score_cadd")));
        }
        if (map.containsKey("score_cardiacboost_arm")) {
            shortAnnotationData.setScore_cardiacboost_arm(mapToFloat(map.get("score_cardiacboost_arm")));
        }
        if (map.containsKey("score_cardiacboost_cm")) {
            shortAnnotationData.setScore_cardiacboost_cm(mapToFloat(map.get("score_cardiacboost_cm")));
        }
        if (map.containsKey("score_clinpred")) {
            shortAnnotationData.setScore_clinpred(mapToFloat(map.get("score_clinpred")));
        }
        if (map.containsKey("score_dann")) {
            shortAnnotationData.setScore_dann(mapToFloat(map.get("score_dann")));
        }
        if (map.containsKey("score_lassie")) {
            shortAnnotationData.setScore_lassie(mapToFloat(map.get("score_lassie")));
        }
        if (map.containsKey("SIFT_pred_dbnsfp")) {
            shortAnnotationData.setSIFT_pred_dbnsfp(mapToString(map.get("SIFT_pred_dbnsfp")));
        }
        if (map.containsKey("SIFT_score_dbnsfp")) {
            shortAnnotationData.setSIFT_score_dbnsfp(mapToFloat(map.get("SIFT_score_dbnsfp")));
        }
        if (map.containsKey("SIFT4G_score_dbnsfp")) {
            shortAnnotationData.setSIFT4G_score_dbnsfp(mapToFloat(map.get("SIFT4G_score_dbnsfp")));
        }
        if (map.containsKey("source_clinvarbis")) {
            shortAnnotationData.setSource_clinvarbis(mapToString(map.get("source_clinvarbis")));
        }
        if (map.containsKey("value_mpc")) {
            shortAnnotationData.setValue_mpc(mapToFloat(map.get("value_mpc")));
        }
        if (map.containsKey("VARITY_R_score_dbnsfp")) {
            shortAnnotationData.setVARITY_R_score_dbnsfp(mapToFloat(map.get("VARITY_R_score_dbnsfp")));
        }
        // The three rgc keys come after the otherwise ordered list rather than inside the AC_, AF_
        // and AN_ runs. Because each block tests and sets only its own key, a new key can be added
        // at either position.
        if (map.containsKey("AC_rgc")) {
            shortAnnotationData.setAC_rgc(mapToInteger(map.get("AC_rgc")));
        }
        if (map.containsKey("AF_rgc")) {
            shortAnnotationData.setAF_rgc(mapToFloat(map.get("AF_rgc")));
        }
        if (map.containsKey("AN_rgc")) {
            shortAnnotationData.setAN_rgc(mapToInteger(map.get("AN_rgc")));
        }
        // The object is returned even when no key matched, so an empty map gives an object with
        // every field as the constructor left it.
        return shortAnnotationData;
    }
}
