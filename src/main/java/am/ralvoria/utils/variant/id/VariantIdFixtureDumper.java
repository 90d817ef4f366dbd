package am.ralvoria.utils.variant.id;

import am.ralvoria.utils.variant.exception.InvalidPositionException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Writes the {@code src/test/resources/variant-ids-hg38.csv} fixture: for every
 * chromosome known to the default position service, a few positions combined
 * with a fixed set of (ref, alt) pairs, together with the encoded variant ID.
 */
public final class VariantIdFixtureDumper {

    /**
     * Relative path, so the fixture lands under the current working directory; run this from the
     * module root.
     */
    private static final Path OUT = Paths.get("src/test/resources/variant-ids-hg38.csv");

    /** (ref, alt) pairs covering SNVs, deletions, insertions and balanced
     *  substitutions, including alts longer than the 9-base inline limit. */
    private static final String[][] REF_ALT_PAIRS = {
            {"A", "T"},                              // simple SNV
            {"C", "G"},                              // simple SNV
            {"G", "A"},                              // simple SNV
            {"T", "C"},                              // simple SNV
            {"A", ""},                               // 1 bp deletion
            {"", "G"},                               // 1 bp insertion
            {"AT", ""},                              // 2 bp deletion
            {"", "GC"},                              // 2 bp insertion
            {"AT", "GC"},                            // balanced substitution
            {"GG", "TT"},                            // balanced substitution
            {"GTA", "C"},                            // 3 bp replaced by 1 bp
            {"C", "GTT"},                            // 1 bp replaced by 3 bp
            {"AAAA", "TTTT"},                        // 4-bp balanced substitution
            {"CCCC", ""},                            // 4-bp deletion
            {"", "GGGG"},                            // 4-bp insertion
            {"ACGTG", ""},                           // 5 bp deletion
            {"", "TGCAC"},                           // 5 bp insertion
            {"ACGTACGT", "TGCATGCA"},                // 8 bp balanced substitution
            {"AAAAAAAAAA", ""},                      // 10 bp deletion
            {"", "CCCCCCCCCC"},                      // 10 bp insertion
            {"ACGTACGTACGTACGT", ""},                // 16 bp deletion
            {"", "TGCATGCATGCATGCA"},                // 16 bp insertion
            {"ACGTACGTACGTACGTACGT", "TGCATGCATGCATGCATGCA"} // 20 bp balanced sub
    };

    public static void main(String[] args) throws IOException, InvalidPositionException {
        PositionIdGeneratorService posSvc = PositionIdGeneratorService.getInstance();
        Files.createDirectories(OUT.getParent());
        try (BufferedWriter w = Files.newBufferedWriter(OUT)) {
            w.write("chr,pos1based,ref,alt,id");
            w.newLine();
            for (int c = 0; c < posSvc.getChromosomes().length; c++) {
                String chr = posSvc.getChromosomes()[c];
                int size = posSvc.getSize(chr);
                // Covers both ends of each chromosome and three interior points. encode1based
                // subtracts 1, so position 1 becomes 0-based 0 and size becomes size - 1.
                int[] positions = {1, size, size / 2, size / 4, 3 * size / 4};
                for (int pos : positions) {
                    // Every pair is written at every position, whether or not the ref matches the
                    // genome there; encoding only checks the letters and the lengths.
                    for (String[] ra : REF_ALT_PAIRS) {
                        String ref = ra[0];
                        String alt = ra[1];
                        // This four-argument overload always encodes against HG38, whatever genome
                        // the default position service describes.
                        long id = VariantIdGeneratorService.encode1based(chr, pos, ref, alt);
                        // Empty ref or alt produce empty CSV fields. Hash-fallback IDs have the
                        // top bit set, so they print as negative numbers.
                        w.write(chr + "," + pos + "," + ref + "," + alt + "," + id);
                        w.newLine();
                    }
                }
            }
        }
        System.out.println("Fixture written to " + OUT.toAbsolutePath());
    }

    private VariantIdFixtureDumper() {
    }
}
