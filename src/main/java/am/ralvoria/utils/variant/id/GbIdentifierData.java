/*
 * Mutable holder for the three fields GbIdentifierService.decode unpacks from a packed identifier.
 */
package am.ralvoria.utils.variant.id;

import org.apache.commons.lang3.StringUtils;

public class GbIdentifierData {

    private long transcriptId;
    private GbIdentifierType type;
    /**
     * -1 marks a version never set; decode always overwrites it.
     */
    private int version = -1;

    public long getTranscriptId() {
        return transcriptId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTranscriptId(long transcriptId) {
        this.transcriptId = transcriptId;
    }

    public GbIdentifierType getType() {
        return type;
    }

    public void setType(GbIdentifierType type) {
        this.type = type;
    }

    /**
     * Needs type set; pads with the type's fixed width only and omits the version.
     */
    public String getTranscript() {
        return type.getPrefix() + StringUtils.leftPad(transcriptId + "", type.getPaddingSize(), "0");
    }

}
