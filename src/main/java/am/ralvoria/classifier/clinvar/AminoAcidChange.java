/*
 * Holds one protein-level change: an encoded transcript id, a residue position, and reference and
 * alternate residue strings. The `is...` methods classify the change from the residue strings
 * alone. Ordering is by transcript id, then position, then reference, then alternate. Every
 * transcript-id setter ends in the `long` overload; the string forms go through
 * `GbIdentifierService`.
 */
package am.ralvoria.classifier.clinvar;

import am.ralvoria.utils.variant.id.GbIdentifier;
import am.ralvoria.utils.variant.id.GbIdentifierService;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.validation.constraints.NotNull;

import java.beans.Transient;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AminoAcidChange implements Comparable<AminoAcidChange> {
    private long transcriptId;
    private int position;
    @NotNull
    private String refAA;
    @NotNull
    private String altAA;

    @JsonIgnore
    @Transient
    public boolean isSynonymous(){
        return Objects.equals(refAA, altAA);
    }

    @JsonIgnore
    @Transient
    public boolean isMissenseOrInframe(){
        // Everything that is neither synonymous nor stop-gain lands here, so a multi-residue
        // change such as "AG" to "A" counts too.
        return !(isSynonymous() || isStopGain());
    }

    @JsonIgnore
    @Transient
    public boolean isMissenseSingle(){
        // Needs exactly one letter on each side: "R" to "W" passes, but "R" to "*" fails because
        // '*' is not alphabetic. An identical pair such as "A" to "A" also passes.
        return refAA != null
                && altAA != null
                && refAA.length() == 1
                && altAA.length() == 1
                && StringUtils.isAlpha(altAA)
                && StringUtils.isAlpha(refAA);
    }

    @JsonIgnore
    @Transient
    public boolean isStopGain(){
        // Any '*' in the alternate counts, so both "*" and "R*" are stop gains.
        return altAA.contains("*");
    }

    @Override
    public int compareTo(AminoAcidChange o) {
        int chrCompare = Long.compare(this.transcriptId, o.transcriptId);
        if (chrCompare != 0) return chrCompare;

        int posCompare = Integer.compare(this.position, o.position);
        if (posCompare != 0) return posCompare;

        // Two null references compare equal here without looking at `altAA`. A null reference
        // sorts before any non-null one.
        if (refAA == o.refAA && refAA == null) return 0;
        if (refAA == null) return -1;
        if (o.refAA == null) return 1;
        int refCompare = this.refAA.compareTo(o.refAA);
        if (refCompare != 0) return refCompare;

        return this.altAA.compareTo(o.altAA);
    }

    public void setTranscriptId(String tId){
        // The id is encoded to its `long` form and then passed to the `long` overload, so all
        // setters store the same representation.
        setTranscriptId(GbIdentifierService.encode(tId));
    }

    public void setTranscriptId(GbIdentifier tId){
        setTranscriptId(tId.getData());
    }

    public void setTranscriptId(long tId){
        this.transcriptId = tId;
    }

    public String getTranscriptIdString(){
        return GbIdentifierService.decode(transcriptId).toString();
    }

    public long getTranscriptIdWithoutVersion(){
        return GbIdentifierService.withoutVersion(transcriptId);
    }
}
