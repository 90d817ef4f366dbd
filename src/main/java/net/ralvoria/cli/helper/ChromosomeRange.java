/*
 * Holds an inclusive chromosome interval, parsed from text such as chr1:100-200, and tests whether
 * a variant's position falls inside it. The chromosome is stored without a leading lowercase 'chr'
 * and upper-cased, and toString prints it in that normalized form.
 */
package net.ralvoria.cli.helper;

import am.ralvoria.dto.VariantPositionCarrier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class ChromosomeRange {

    private String chr;
    private int start;
    private int end;

    /**
     * The chromosome part is any text without a colon; start and end must be unsigned digit runs.
     */
    private static final Pattern pattern = Pattern.compile("^([^:]+):(\\d+)-(\\d+)$");

    public ChromosomeRange(String chr, int start, int end) {
        // removeStart is case-sensitive, so 'Chr1' keeps its prefix and becomes 'CHR1'.
        this.chr = StringUtils.removeStart(chr, "chr").toUpperCase();
        this.start = start;
        this.end = end;
    }

    // Method to get a string representation of the range
    @Override
    public String toString() {
        return chr + ":" + start + "-" + end;
    }

    // Static method to parse the "<chr>:<start>-<end>" string into a Range object
    public static ChromosomeRange parse(String input) {
        Matcher matcher = pattern.matcher(input);
        if (matcher.matches()) {
            String chr = matcher.group(1);
            chr = StringUtils.removeStart(chr, "chr");
            // Digit runs too large for an int make parseInt throw NumberFormatException, itself an
            // IllegalArgumentException.
            int start = Integer.parseInt(matcher.group(2));
            // Start is not required to be at most end; such a range contains no position.
            int end = Integer.parseInt(matcher.group(3));
            return new ChromosomeRange(chr, start, end);
        } else {
            throw new IllegalArgumentException("Invalid input format: " + input);
        }
    }

    public boolean isPositionWithinRange(VariantPositionCarrier variant) {
        if (variant == null) {
            return false;
        }
        // The variant's chromosome has only its 'chr' prefix removed and is compared
        // case-sensitively with the upper-cased stored name.
        if (!chr.equals(StringUtils.removeStart(variant.getChr(), "chr"))) {
            return false;
        }
        int variantPos = variant.getPos();
        // Both bounds are inclusive: range 1:100-200 accepts positions 100 and 200 but not 201.
        return variantPos >= start && variantPos <= end;
    }

    /**
     * Parses a sample range and prints its normalized form, 1:100-200.
     */
    public static void main(String[] args) {
        try {
            String input = "chr1:100-200";
            ChromosomeRange range = parse(input);
            System.out.println(range.toString());
        } catch (IllegalArgumentException e) {
            System.err.println("Error: " + e.getMessage());
        }
    }
}
