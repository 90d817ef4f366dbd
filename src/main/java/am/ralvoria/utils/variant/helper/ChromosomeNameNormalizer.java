package am.ralvoria.utils.variant.helper;

import am.ralvoria.utils.variant.id.GenomeVersion;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns chromosome names into the form PositionIdGeneratorService keeps: 1..22, X, Y and M, without
 * the "chr" prefix. "chr1", "1" and "NC_000001.11" all give "1"; "chrM", "MT" and "NC_012920.1"
 * give "M". Other names only lose a "chr" prefix. Normalising a normalised name changes nothing.
 */
public class ChromosomeNameNormalizer {

    /**
     * Index i holds the chromosome of accession number i+1, so X is NC_000023 and Y is NC_000024;
     * the order must stay.
     */
    private static final String[] CHROMOSOMES = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "X", "Y" };

    /**
     * RefSeq versions of NC_000001..NC_000024 in GRCh37; GRCh38 has each version one higher.
     */
    private static final int[] GRCH37_VERSIONS = { 10, 11, 11, 11, 9, 11, 13, 10, 11, 10, 9, 11, 10, 8, 9, 9, 10, 9,
            9, 10, 8, 10, 10, 9 };

    /** RefSeq accession without version, to chromosome. */
    private static final Map<String, String> ACCESSION_CHR = new HashMap<>();
    /** RefSeq accession with version, to the genome build it belongs to. */
    private static final Map<String, GenomeVersion> ACCESSION_GENOME = new HashMap<>();

    static {
        // The maps are filled once during class loading and only read afterwards.
        for (int i = 0; i < CHROMOSOMES.length; i++) {
            // GRCh37/GRCh38: NC_000001..NC_000024; T2T-CHM13v2.0: NC_060925..NC_060948
            String grch = String.format("NC_%06d", i + 1);
            // i=0 gives NC_060925 for 1, and i=23 gives NC_060948 for Y.
            String t2t = String.format("NC_%06d", 60925 + i);
            ACCESSION_CHR.put(grch, CHROMOSOMES[i]);
            ACCESSION_CHR.put(t2t, CHROMOSOMES[i]);
            ACCESSION_GENOME.put(grch + "." + GRCH37_VERSIONS[i], GenomeVersion.HG19);
            ACCESSION_GENOME.put(grch + "." + (GRCH37_VERSIONS[i] + 1), GenomeVersion.HG38);
            ACCESSION_GENOME.put(t2t + ".1", GenomeVersion.HS1);
        }
        // rCRS, the mitochondrion of GRCh37 and GRCh38 alike, so it names no build
        ACCESSION_CHR.put("NC_012920", "M");
        // the older mitochondrion that UCSC hg19 uses as chrM
        ACCESSION_CHR.put("NC_001807", "M");
        // NC_012920 gets no build entry, so genome("NC_012920.1") gives null.
        ACCESSION_GENOME.put("NC_001807.4", GenomeVersion.HG19);
    }

    public static String chr(String chr) {
        if (chr == null) {
            return null;
        }
        if (chr.startsWith("NC_")) {
            // The version is dropped here, so "NC_000001.99" still gives "1"; an unknown accession
            // falls through unchanged.
            String mapped = ACCESSION_CHR.get(StringUtils.substringBefore(chr, "."));
            if (mapped != null) {
                return mapped;
            }
        }
        // Case-sensitive: "Chr1" stays as is.
        String name = StringUtils.removeStart(chr, "chr");
        if ("MT".equals(name)) {
            name = "M";
        }
        return name;
    }

    /**
     * The genome build a versioned RefSeq accession belongs to, e.g. NC_000001.11 gives hg38 and
     * NC_000001.10 hg19; null when the name does not tell.
     */
    public static GenomeVersion genome(String chr) {
        if (chr == null) {
            return null;
        }
        // Exact match only, so "chr1" or an unversioned accession gives null.
        return ACCESSION_GENOME.get(chr);
    }
}
