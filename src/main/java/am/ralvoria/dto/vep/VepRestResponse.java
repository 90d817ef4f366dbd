/*
 * Models one variant's annotation result with nullable location, allele and consequence fields,
 * and flattens its transcript and intergenic consequences into one VCF INFO string.
 */
package am.ralvoria.dto.vep;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VepRestResponse {
    @Nullable
    private String allele_string;
    @Nullable
    private String assembly_name;
    @Nullable
    private Integer end;
    @Nullable
    private String id;
    @Nullable
    private String input;
    @Nullable
    private String most_severe_consequence;
    @Nullable
    private String seq_region_name;
    @Nullable
    private Integer start;
    @Nullable
    private Integer strand;
    @Nullable
    private List<VepTranscriptConsequence> transcript_consequences;
    @Nullable
    private List<VepRegulatoryFeatureConsequence> regulatory_feature_consequences;
    @Nullable
    private List<VepTranscriptConsequence> intergenic_consequences;

    /**
     * Transcript entries come first, then intergenic ones, each rendered by
     * VepTranscriptConsequence.toVcfInfo and joined with commas. Null lists count as empty, so two
     * null lists give an empty string. Regulatory-feature consequences are not included.
     */
    public String toVcfInfo() {
        return Stream
                .concat(CollectionUtils.emptyIfNull(transcript_consequences).stream(),
                        CollectionUtils.emptyIfNull(intergenic_consequences).stream())
                .map(VepTranscriptConsequence::toVcfInfo)
                .collect(Collectors.joining(","));
    }
}
