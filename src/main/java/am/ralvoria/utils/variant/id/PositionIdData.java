/*
 * Pairs a chromosome name with a 1-based position, as produced by
 * PositionIdGeneratorService.decode, and compares and hashes on both fields.
 */
package am.ralvoria.utils.variant.id;

import am.ralvoria.utils.variant.helper.ChromosomeNameNormalizer;

import java.util.Objects;

public class PositionIdData {

    private String chr;
    private int position;

    public String getChr() {
        return chr;
    }

    public void setChr(String chr) {
        // Names pass through ChromosomeNameNormalizer here, while the two-argument constructor
        // stores the name as given without this step.
        this.chr = ChromosomeNameNormalizer.chr(chr);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PositionIdData() {

    }

    public PositionIdData(String chr, int position) {
        this.chr = chr;
        this.position = position;
    }

    @Override
    public int hashCode() {
        return Objects.hash(chr, position);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PositionIdData other = (PositionIdData) obj;
        // chr may be null; Objects.equals treats two nulls as equal.
        return Objects.equals(chr, other.chr) && position == other.position;
    }

    @Override
    public String toString() {
        return "PositionIdData [chr=" + chr + ", position=" + position + "]";
    }

}
