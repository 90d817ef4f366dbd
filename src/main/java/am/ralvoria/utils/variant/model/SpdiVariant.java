/*
 * Models a genomic variant in SPDI form: sequence name, position, deleted bases or their count,
 * and inserted bases, plus an optional genome build and numeric id. The base-based constructor
 * normalizes the chromosome name, strips matching leading bases from del and ins while advancing
 * pos, derives delLen, then asks VariantIdGeneratorService for the id. The count-based constructor
 * skips the stripping and leaves del null. fromString parses colon-separated text and chooses
 * between these two constructors, and the AssertTrue checks keep del, delLen and the other fields
 * consistent for bean validation.
 */
package am.ralvoria.utils.variant.model;

import am.ralvoria.utils.variant.exception.InvalidPositionException;
import am.ralvoria.utils.variant.helper.ChromosomeNameNormalizer;
import am.ralvoria.utils.variant.id.GenomeVersion;
import am.ralvoria.utils.variant.id.VariantIdData;
import am.ralvoria.utils.variant.id.VariantIdGeneratorService;
import am.ralvoria.utils.variant.validation.BaseStringValidator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.validation.constraints.AssertTrue;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;
import jakarta.validation.constraints.PositiveOrZero;

import java.beans.Transient;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpdiVariant {
    /**
     * Encoded from seq, pos, delLen, ins and genome by the constructors; stays null if encoding
     * throws, and may be the only field set in the hash case accepted by isHashType.
     */
    @Nullable
    private Long id;
    @Nullable
    private GenomeVersion genome;
    @Nullable
    private String seq;
    @Nullable
    @PositiveOrZero
    private Integer pos;
    @Nullable
    @BaseStringValidator
    private String del;
    @Nullable
    @BaseStringValidator
    private String ins;
    /**
     * Number of deleted bases; derived from del after trimming in the base-based constructor, or
     * taken as given in the count-based one, where del stays null.
     */
    @Nullable
    @PositiveOrZero
    private Integer delLen;

    public SpdiVariant() {

    }

    /**
     * The position is lowered by one before trimming, e.g. VCF pos 100, ref A, alt AT gives pos
     * 99, then the shared A is stripped, leaving pos 100, del empty, ins T, delLen 0.
     */
    public SpdiVariant(VcfVariant vcfVariant) throws InvalidPositionException {
        this(vcfVariant.getGenome(), vcfVariant.getChr(), vcfVariant.getPos() - 1, vcfVariant.getRef(), vcfVariant.getAlt());
    }

    public SpdiVariant(GenomeVersion genome, VariantIdData variantIdData) throws InvalidPositionException {
        // Routes through the count-based constructor, so del stays null and no leading-base
        // trimming happens.
        this(genome, variantIdData.getChr(),variantIdData.getPosition(), variantIdData.getDelLength(), variantIdData.getAlt());
    }

    @Deprecated
    public SpdiVariant(String genome, @NotBlank String seq, @NotNull @Positive Integer pos, @PositiveOrZero int delLength, @NotNull @BaseStringValidator String ins) {
        this(GenomeVersion.fromString(genome), seq, pos, delLength, ins);
    }

    @Deprecated
    public SpdiVariant(String genome, @NotBlank String seq, @NotNull @Positive Integer pos, @NotNull String del, @NotNull @BaseStringValidator String ins) {
        this(GenomeVersion.fromString(genome), seq, pos, del, ins);
    }

    public SpdiVariant(GenomeVersion genomeVersion, @NotBlank String seq, @NotNull @Positive Integer pos, @NotNull @BaseStringValidator String del, @NotNull @BaseStringValidator String ins) {
        this.genome = genomeVersion;
        this.seq = ChromosomeNameNormalizer.chr(seq);
        this.pos = pos;
        this.del = del;
        this.ins = ins;
        // Must run before delLen is set so the count matches the trimmed del, e.g. pos 10, del AC,
        // ins AG becomes pos 11, del C, ins G, delLen 1.
        normalizeDelIns();
        this.delLen = this.del.length();
        try {
            // Any exception from encoding is printed and swallowed, so construction still succeeds
            // with a null id.
            this.id = VariantIdGeneratorService.encode(this.seq, this.pos, this.delLen, this.ins, this.genome);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Count-based form: del is never assigned, so toString prints delLen and
     * isDelAndDelLenValidDefined passes trivially.
     */
    public SpdiVariant(GenomeVersion genome, @NotBlank String seq, @Positive int pos, int delLen, @NotNull @BaseStringValidator String ins) {
        this.seq = ChromosomeNameNormalizer.chr(seq);
        this.pos = pos;
        this.ins = ins;
        this.delLen = delLen;
        this.genome = genome;
        try {
            this.id = VariantIdGeneratorService.encode(this.seq, this.pos, this.delLen, this.ins, this.genome);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips only matching leading bases, one per loop pass, stopping at the first mismatch or
     * when either string runs out; trailing matches are kept.
     */
    private void normalizeDelIns() {
        while (del.length() > 0 && ins.length() > 0) {
            if (del.charAt(0) == ins.charAt(0)) {
                pos++;
                del = del.substring(1);
                ins = ins.substring(1);
            } else {
                break;
            }
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public GenomeVersion getGenome() {
        return genome;
    }

    public void setGenome(GenomeVersion genomeVersion) {
        this.genome = genomeVersion;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public Integer getPos() {
        return pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getIns() {
        return ins;
    }

    public void setIns(String ins) {
        this.ins = ins;
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "";
        }
        String delString;
        // A blank del, including the empty string left after full trimming, falls back to the
        // count, so the insertion example above prints as seq:100:0:T.
        if (StringUtils.isNotBlank(del)) {
            delString = del;
        } else {
            delString = "" + delLen;
        }
        return seq + ":" + pos + ":" + delString + ":" + ins;
    }

    public String toStringFancy() {
        if (isEmpty()) {
            return "";
        }
        // Always prints delLen rather than del, and dereferences genome whenever seq is set.
        return genome.getColloquialName() + " - " + seq + ":" + pos + ":" + delLen + ":" + ins + " (" + id + ")";
    }

    @Transient
    @AssertTrue(message = "delLen should be equal to del length")
    private boolean isDelAndDelLenValidDefined() {
        if (del != null) {
            return del.length() == this.delLen;
        }
        return true;
    }

    @Transient
    @AssertTrue(message = "data is given or it is not (hash case); no other possibility")
    private boolean isHashType() {
        if (this.genome == null && this.seq == null && this.pos == null && this.del == null && this.delLen == null && this.ins == null) {
            return true;
        } else if (this.genome != null && this.seq != null && this.pos != null && this.delLen != null && this.ins != null) {
            return true;
        }
        return false;
    }

    public Integer getDelLen() {
        return delLen;
    }

    public void setDelLen(Integer delLen) {
        this.delLen = delLen;
    }

    /**
     * Blank input yields an empty variant; otherwise the text is split on colons into sequence,
     * position, deletion and optional insertion.
     */
    public static SpdiVariant fromString(String spdiString, GenomeVersion genomeVersion) {
        if (StringUtils.isNotBlank(spdiString)) {
            String[] spdi = spdiString.split(":");
            String inputChromosomeName = spdi[0];
            // A sequence name with this prefix can carry its own genome build, which overrides the
            // passed genomeVersion when the normalizer recognizes it.
            if (inputChromosomeName.startsWith("NC_00")) {
                GenomeVersion chrGenome = ChromosomeNameNormalizer.genome(inputChromosomeName);
                if (chrGenome != null) {
                    genomeVersion = chrGenome;
                }
            }
            String chr = ChromosomeNameNormalizer.chr(spdi[0]);
            Integer pos = Integer.valueOf(spdi[1]);
            String del = spdi[2];
            String ins = "";
            // With only three parts, such as seq:100:A, the variant is a pure deletion with ins
            // set to empty; String.split also drops a trailing empty part, so seq:100:A: parses
            // the same way.
            if (spdi.length == 4) {
                ins = StringUtils.isNotBlank(spdi[3]) ? spdi[3] : "";
            }

            SpdiVariant spdiVariant;
            // A numeric third part such as 2 selects the count-based constructor with del left
            // null, while bases such as AC go through trimming in the base-based constructor.
            if (NumberUtils.isCreatable(del)) {
                Integer delLen = NumberUtils.toInt(del);
                spdiVariant = new SpdiVariant(genomeVersion, chr, pos, delLen, ins);
            } else {
                spdiVariant = new SpdiVariant(genomeVersion, chr, pos, del, ins);
            }
            return spdiVariant;
        }
        return new SpdiVariant();
    }

    @JsonIgnore
    public boolean isEmpty() {
        return StringUtils.isBlank(seq);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((genome == null) ? 0 : genome.hashCode());
        result = prime * result + ((seq == null) ? 0 : seq.hashCode());
        result = prime * result + ((pos == null) ? 0 : pos.hashCode());
        result = prime * result + ((del == null) ? 0 : del.hashCode());
        result = prime * result + ((ins == null) ? 0 : ins.hashCode());
        result = prime * result + ((delLen == null) ? 0 : delLen.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SpdiVariant other = (SpdiVariant) obj;
        // Genome is compared by identity rather than with equals.
        if (genome != other.genome)
            return false;
        if (seq == null) {
            if (other.seq != null)
                return false;
        } else if (!seq.equals(other.seq))
            return false;
        if (pos == null) {
            if (other.pos != null)
                return false;
        } else if (!pos.equals(other.pos))
            return false;
        if (del == null) {
            if (other.del != null)
                return false;
        } else if (!del.equals(other.del))
            return false;
        if (ins == null) {
            if (other.ins != null)
                return false;
        } else if (!ins.equals(other.ins))
            return false;
        if (delLen == null) {
            if (other.delLen != null)
                return false;
        } else if (!delLen.equals(other.delLen))
            return false;
        return true;
    }
}
