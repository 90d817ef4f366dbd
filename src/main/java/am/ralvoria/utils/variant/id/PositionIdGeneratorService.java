/*
 * Maps a chromosome and 1-based position to one running index over a fixed chromosome list, as if
 * every chromosome were laid end to end, and maps such an index back. Each instance reads the
 * chromosome sizes for one genome version from a classpath resource when it is constructed and
 * derives start offsets from them. Encoding adds the offset; decoding subtracts sizes in list
 * order. Instances are cached one per genome version, and the encode methods report failures with
 * negative sentinel values instead of throwing.
 */
package am.ralvoria.utils.variant.id;

import am.ralvoria.utils.variant.exception.InvalidPositionException;
import am.ralvoria.utils.variant.helper.ChromosomeNameNormalizer;

import jakarta.validation.constraints.NotNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PositionIdGeneratorService {

    private static final Logger log = LoggerFactory.getLogger(PositionIdGeneratorService.class);

    /**
     * Both sentinels are negative, while valid encoded ids start at 0.
     */
    public static final int CHR_NOT_SUPPORTED = -1;
    public static final int ERROR_WRONG_CHR_POSITION = -2;

    public static final GenomeVersion DEFAULT_GENOME_VERSION = GenomeVersion.HG38;

    /**
     * Filled lazily by getInstance; the public constructors bypass it and reload the sizes each
     * time.
     */
    private static final Map<GenomeVersion, PositionIdGeneratorService> INSTANCES = new ConcurrentHashMap<>();

    private final GenomeVersion genomeVersion;
    /**
     * The order fixes the offsets: moving a name shifts every id after it.
     */
    private final String[] chromosomes = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "X", "Y", "M" };
    /**
     * Three arrays indexed like chromosomes; offsets hold the sum of all earlier sizes.
     */
    private final int[] sizes = new int[chromosomes.length];
    private final int[] offsets = new int[chromosomes.length];
    private final long[] offsetsLong = new long[chromosomes.length];

    public PositionIdGeneratorService(GenomeVersion genomeVersion) {
        this.genomeVersion = genomeVersion;
        loadChromosomeSizes();
    }

    public PositionIdGeneratorService() {
        this(DEFAULT_GENOME_VERSION);
    }

    private void loadChromosomeSizes() {
        try {
            // A relative name, so the file is looked up in this class's package, e.g.
            // hg38.chrom.sizes.
            String resourcePath = genomeVersion.getColloquialName() + ".chrom.sizes";
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(getClass().getResourceAsStream(resourcePath), "UTF-8"));
            
            Map<String, Integer> sizesTmp = new HashMap<>();
            // Only lines starting with chr count; the first tab-separated field loses its chr
            // prefix and the second is the size. Extra names are read but never used, and a
            // repeated name keeps its last size.
            br.lines()
                .filter(l -> l.startsWith("chr"))
                .forEach(line -> {
                    String[] elements = line.split("\t");
                    String chrName = StringUtils.removeStart(elements[0], "chr");
                    Integer chrSize = Integer.valueOf(elements[1]);
                    sizesTmp.put(chrName, chrSize);
                });

            int index = 0;
            int offset = 0;
            long offsetLong = 0;
            for (String chr : chromosomes) {
                Integer size = sizesTmp.get(chr);
                if (size == null) {
                    // Every listed chromosome must appear in the resource, or construction fails.
                    throw new RuntimeException("Chromosome " + chr + " not found in " + resourcePath);
                }
                sizes[index] = size;
                // With sizes 100 and 50 for chromosomes 1 and 2, the offsets become 0 and 100, and
                // chromosome 3 starts at 150.
                offsets[index] = offset;
                offsetsLong[index] = offsetLong;
                offset += size;
                offsetLong += size;
                index++;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public PositionIdData decode(int id) throws InvalidPositionException {
        final int originalId = id;
        for (int i = 0; i < chromosomes.length; i++) {
            final int size = sizes[i];
            // The int overload compares unsigned, so a negative int counts as a large value rather
            // than a small one; the long overload below compares signed.
            if (Integer.compareUnsigned(id, size) < 0) {
                final PositionIdData pid = new PositionIdData();
                pid.setChr(chromosomes[i]);
                pid.setPosition(id + 1);
                return pid;
            }
            // With sizes 100 and 50, id 120 is not below 100, drops to 20, is below 50, and
            // decodes to chromosome 2 position 21.
            id -= size;
        }
        // Reached only when the id is at least the total of all sizes.
        throw new InvalidPositionException(
                "Something is wrong, I got too big id: " + originalId + ", after removing all chr sizes I still have " + id);
    }

    public PositionIdData decode(long id) throws InvalidPositionException {
        final long originalId = id;
        for (int i = 0; i < chromosomes.length; i++) {
            final int size = sizes[i];
            if (Long.compare(id, size) < 0) {
                final PositionIdData pid = new PositionIdData();
                pid.setChr(chromosomes[i]);
                pid.setPosition((int) (id + 1));
                return pid;
            }
            id -= size;
        }
        throw new InvalidPositionException(
                "Something is wrong, I got too big id: " + originalId + ", after removing all chr sizes I still have " + id);
    }

    /**
     * Delegates to the cached instance for the given version; this instance's own version is not
     * used.
     */
    public int encode1basedWithoutThrow(@NotNull String chromosome, @NotNull Integer position, @NotNull GenomeVersion genomeVersion) {
        return getInstance(genomeVersion).encode1basedWithoutThrow(chromosome, position);
    }

    public long encode1basedLong(@NotNull String chromosome, @NotNull Integer position, @NotNull GenomeVersion genomeVersion) {
        return getInstance(genomeVersion).encode1basedLong(chromosome, position);
    }

    public PositionIdData decode(int id, @NotNull GenomeVersion genomeVersion) throws InvalidPositionException {
        return getInstance(genomeVersion).decode(id);
    }

    public PositionIdData decode(long id, @NotNull GenomeVersion genomeVersion) throws InvalidPositionException {
        return getInstance(genomeVersion).decode(id);
    }

    public int encode1basedWithoutThrow(@NotNull String chromosome, @NotNull Integer position) {
        // The name is passed through ChromosomeNameNormalizer before the list lookup.
        final String chr = ChromosomeNameNormalizer.chr(chromosome);
        final int chrIndex = ArrayUtils.indexOf(chromosomes, chr);
        if (chrIndex == -1) {
            return CHR_NOT_SUPPORTED;
        }
        final int size = sizes[chrIndex];
        // Positions are 1-based; position 1 encodes to the chromosome offset.
        if (position <= size && position >= 1) {
            final int offset = offsets[chrIndex];
            // With sizes 100 and 50, chromosome 2 position 21 gives 20 + 100 = 120, which decode
            // turns back into the same pair.
            return (position - 1) + offset;
        }
        log.error("Wrong position for " + chromosome + ": " + position);
        return ERROR_WRONG_CHR_POSITION;
    }

    public long encode1basedLong(@NotNull String chromosome, @NotNull Integer position) {
        final String chr = ChromosomeNameNormalizer.chr(chromosome);
        final int chrIndex = ArrayUtils.indexOf(chromosomes, chr);
        if (chrIndex == -1) {
            return CHR_NOT_SUPPORTED;
        }
        final int size = sizes[chrIndex];
        if (position <= size && position >= 1) {
            final long offset = offsetsLong[chrIndex];
            // Same as the int version but reads the long offsets; position - 1 is computed as an
            // int before widening.
            return (position - 1) + offset;
        }
        log.error("Wrong position for " + chromosome + ": " + position);
        return ERROR_WRONG_CHR_POSITION;
    }

    public static PositionIdGeneratorService getInstance(@NotNull GenomeVersion genomeVersion) {
        if (genomeVersion == null) {
            // A null version falls back to hg38 instead of failing.
            genomeVersion = DEFAULT_GENOME_VERSION;
        }
        // computeIfAbsent builds and loads each version at most once, even under concurrent calls.
        return INSTANCES.computeIfAbsent(genomeVersion, PositionIdGeneratorService::new);
    }

    /**
     * Get default instance (for backward compatibility)
     * Uses DEFAULT_GENOME_VERSION
     */
    public static PositionIdGeneratorService getInstance() {
        return getInstance(DEFAULT_GENOME_VERSION);
    }

    public String[] getChromosomes() {
        // Returns the internal array itself, so changes by a caller alter this service's list.
        return chromosomes;
    }

    public int getSize(String chr) {
        // Takes the exact list spelling without normalizing; an unknown name gives index -1 and an
        // ArrayIndexOutOfBoundsException.
        return sizes[ArrayUtils.indexOf(chromosomes, chr)];
    }

    public GenomeVersion getGenomeVersion() {
        return genomeVersion;
    }

    /**
     * Round-trips chromosome 2 position 1 through each genome version and prints whether
     * chromosome and position survive, then encodes chromosome 1 position 100 on a fresh default
     * instance.
     */
    public static void main(String[] args) throws InvalidPositionException {
        // Test with different genome versions
        for (GenomeVersion version : GenomeVersion.values()) {
            System.out.println("Testing " + version.getColloquialName() + ":");
            
            PositionIdGeneratorService svc = getInstance(version);
            
            String chr = "2";
            Integer pos = 1;
            long id = svc.encode1basedLong(chr, pos);
            System.out.println("chr" + chr + ":" + pos + " = " + id);
            
            final PositionIdData positionId = svc.decode(id);
            System.out.println(positionId);
            
            if (positionId.getChr().equals(chr)) {
                System.out.println("Chr OK");
            } else {
                System.out.println("BUG CHR");
            }
            
            if (positionId.getPosition() == pos) {
                System.out.println("Pos OK");
            } else {
                System.out.println("BUG POS");
            }
            System.out.println();
        }
        
        // Test backward compatibility (should use DEFAULT_GENOME_VERSION)
        System.out.println("Testing backward compatibility (should use hg38):");
        PositionIdGeneratorService defaultSvc = new PositionIdGeneratorService();
        String chr = "1";
        Integer pos = 100;
        long id = defaultSvc.encode1basedLong(chr, pos);
        System.out.println("chr" + chr + ":" + pos + " = " + id);
        
        final PositionIdData positionId = defaultSvc.decode(id);
        System.out.println("position id: " + positionId);
    }
}
