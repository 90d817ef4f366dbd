/*
 * Turns a genomic HGVS substitution on an NC_ accession into a VcfVariant labelled hg38, or
 * returns null when the whole string does not match.
 */
package am.ralvoria.utils.variant.helper;

import am.ralvoria.utils.variant.model.VcfVariant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenomicHgvsParser {

    /**
     * The groups are the accession, the position digits, the reference bases and the alternate
     * bases; the last three may match empty.
     */
    private final Pattern pattern = Pattern.compile("(NC_[0-9]*.[0-9]*):g.([0-9]*)([ACGT]*)>([ACGT]*)");

    public VcfVariant parse(String hgvs) {
        Matcher matcher = pattern.matcher(hgvs);

        if (matcher.matches()) {
            String chr = ChromosomeNameNormalizer.chr(matcher.group(1));
            // An empty position group makes Integer.valueOf throw NumberFormatException.
            Integer pos = Integer.valueOf(matcher.group(2));
            String ref = matcher.group(3);
            String alt = matcher.group(4);
            return new VcfVariant("hg38", chr, pos, ref, alt);
        }

        return null;
    }

    private static GenomicHgvsParser INSTANCE;

    public static synchronized GenomicHgvsParser getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GenomicHgvsParser();
        }
        return INSTANCE;
    }

}
