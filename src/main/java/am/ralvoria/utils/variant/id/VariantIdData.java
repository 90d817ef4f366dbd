/*
 * Seven independent fields with plain getters and setters, and no check on which of them are set
 * together; a reader tells the id form by which fields are non-null, e.g. hash != null for the
 * whole-variant form.
 */
package am.ralvoria.utils.variant.id;

/**
 * Plain holder filled by VariantIdGeneratorService.decode. A whole-variant hash keeps only hash
 * and genomeVersion; otherwise chr and position are set, plus either changeHash or delLength and
 * alt.
 */
public class VariantIdData {

    /**
     * Every field is a boxed type or a reference, so one that decode leaves unset reads as null
     * rather than 0.
     */
    private String chr;
    private Integer position;
    private Integer delLength;
    private String alt;
    private Integer changeHash;
    /**
     * Long, unlike the Integer changeHash, so it can hold a 64-bit value.
     */
    private Long hash;
    private GenomeVersion genomeVersion;

    public String getChr() {
        return chr;
    }

    public void setChr(String chr) {
        this.chr = chr;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getDelLength() {
        return delLength;
    }

    public void setDelLength(Integer delLength) {
        this.delLength = delLength;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public Integer getChangeHash() {
        return changeHash;
    }

    public void setChangeHash(Integer changeHash) {
        this.changeHash = changeHash;
    }

    public Long getHash() {
        return hash;
    }

    public void setHash(Long hash) {
        this.hash = hash;
    }

    public GenomeVersion getGenomeVersion() {
        return genomeVersion;
    }

    public void setGenomeVersion(GenomeVersion genomeVersion) {
        this.genomeVersion = genomeVersion;
    }

    @Override
    public String toString() {
        // Prints every field, unset ones as "null", so a log line shows which id form was decoded.
        return "VariantIdData [chr=" + chr + ", position=" + position + ", delLength=" + delLength + ", alt=" + alt
                + ", changeHash=" + changeHash + ", hash=" + hash + ", genomeVersion=" + genomeVersion + "]";
    }

}
