package am.ralvoria.utils.variant.model;

/**
 * A variant as written in a VCF line: 1-based position, with ref and alt as given. The genome is
 * a name that GenomeVersion.fromString reads, e.g. "hg38".
 */
public class VcfVariant {

    /**
     * The fields are final and there are no setters, so a VcfVariant never changes after
     * construction. None of them is checked, and pos stays 1-based here.
     */
    private final String genome;
    private final String chr;
    private final Integer pos;
    private final String ref;
    private final String alt;

    public VcfVariant(String genome, String chr, Integer pos, String ref, String alt) {
        this.genome = genome;
        this.chr = chr;
        this.pos = pos;
        this.ref = ref;
        this.alt = alt;
    }

    public String getGenome() {
        return genome;
    }

    public String getChr() {
        return chr;
    }

    public Integer getPos() {
        return pos;
    }

    public String getRef() {
        return ref;
    }

    public String getAlt() {
        return alt;
    }

    @Override
    public String toString() {
        return "VcfVariant [genome=" + genome + ", chr=" + chr + ", pos=" + pos + ", ref=" + ref + ", alt=" + alt + "]";
    }

}
