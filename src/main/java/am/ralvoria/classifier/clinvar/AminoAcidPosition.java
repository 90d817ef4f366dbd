/*
 * Names a residue position within a transcript, using the same `long`-encoded transcript id as the
 * change records. Ordering is by transcript id, then position. `move` and the Lombok-generated
 * `withTranscriptId` each return a new instance and leave the original unchanged.
 */
package am.ralvoria.classifier.clinvar;

import am.ralvoria.utils.variant.id.GbIdentifier;
import am.ralvoria.utils.variant.id.GbIdentifierService;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

@Data
@NoArgsConstructor
public class AminoAcidPosition implements Comparable<AminoAcidPosition> {
    @With
    private long transcriptId;
    private int position;

    @Override
    public int compareTo(AminoAcidPosition o) {
        int chrCompare = Long.compare(this.transcriptId, o.transcriptId);
        if (chrCompare != 0) return chrCompare;

        return Integer.compare(this.position, o.position);
    }

    public AminoAcidPosition move(int i){
        // There is no bound check, so the shift may be negative: position 10 moved by -12 gives
        // -2.
        return new AminoAcidPosition(transcriptId, position + i);
    }

    public AminoAcidPosition(long transcriptId, int position) {
        this.transcriptId = transcriptId;
        this.position = position;
    }

    public AminoAcidPosition(@NotBlank GbIdentifier transcriptId, int position) {
        this(transcriptId.getData(), position);
    }

    public AminoAcidPosition(@NotBlank String transcriptId, int position) {
        // The string is encoded first, then passed to the `long` constructor.
        this(GbIdentifierService.encode(transcriptId), position);
    }

    public String getTranscriptIdString(){
        return GbIdentifierService.decode(transcriptId).toString();
    }

    public long getTranscriptIdWithoutVersion(){
        return GbIdentifierService.withoutVersion(transcriptId);
    }

    public void setTranscriptId(String tId){
        this.transcriptId = GbIdentifierService.encode(tId);
    }

    public void setTranscriptId(long tId){
        this.transcriptId = tId;
    }
}
