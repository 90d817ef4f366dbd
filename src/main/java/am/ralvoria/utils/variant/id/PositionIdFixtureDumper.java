/*
 * Writes a header and then one chr,pos1based,id row per sample position, using the cached default
 * hg38 service, so rows follow that service's chromosome order.
 */
package am.ralvoria.utils.variant.id;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Manual fixture generator — writes
 *  src/test/resources/position-ids-hg38.csv
 *
 *  Outputs 5 sample positions (1, size, size/2, size/3, min(42, size)) for each
 *  chromosome.
 */
public final class PositionIdFixtureDumper {

    public static void main(String[] args) throws Exception {
        PositionIdGeneratorService svc = PositionIdGeneratorService.getInstance();
        Path out = Paths.get("src/test/resources/position-ids-hg38.csv");
        // Creates the resources directory if needed; newBufferedWriter then replaces any existing
        // file.
        Files.createDirectories(out.getParent());

        try (BufferedWriter w = Files.newBufferedWriter(out)) {
            w.write("chr,pos1based,id");
            w.newLine();
            for (String chr : svc.getChromosomes()) {
                int size = svc.getSize(chr);
                // boundary samples
                int[] sample = { 1, size, size / 2, size/3, Math.min(42, size) };
                // Samples can repeat, e.g. a size of 30 yields 30 for both size and min(42, size),
                // and each repeat is written as its own row.
                for (int pos : sample) {
                    long id = svc.encode1basedLong(chr, pos);
                    w.write(chr + "," + pos + "," + id);
                    w.newLine();
                }
            }
        }
        System.out.println("Fixture written to " + out.toAbsolutePath());
    }
}
