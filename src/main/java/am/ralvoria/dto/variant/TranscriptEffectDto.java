/*
 * Describes a predicted effect on a single transcript: gene identity, exon and position data for
 * protein, coding sequence and cDNA, the amino acid change, effect types and transcript quality
 * tags. Setters return the object, so calls can be chained.
 */
package am.ralvoria.dto.variant;

import am.ralvoria.dto.snpeff.ManeStatus;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class TranscriptEffectDto {
    private String geneSymbol;
    private String geneId;
    private Integer hgncId;
    private String biotype;
    private String transcript;
    private Integer exonRank;
    private Integer exonsInTranscript;
    private Integer proteinLen;
    private Integer proteinStart;
    private Integer proteinEnd;
    private Integer cdsLen;
    private Integer cdsStart;
    private Integer cdsEnd;
    private Integer cDnaLen;
    private Integer cDnaStart;
    private Integer cDnaEnd;
    private String proteinId;
    private String aaAlt;
    private String aaRef;
    /**
     * Under NON_EMPTY, an empty list is dropped from the JSON, as are nulls and empty strings.
     */
    private List<String> effectTypes;
    @Nullable
    private String hgvsProtein;
    @Nullable
    private String hgvsCoding;
    @Nullable
    private ManeStatus maneStatus;
    @Nullable
    private String appris;
    @Nullable
    private Integer tsl;
    @Nullable
    private Boolean canonical;
    /**
     * As a Boolean, strand has three states; null means unset and is not written.
     */
    @Nullable
    private Boolean strand;
}
