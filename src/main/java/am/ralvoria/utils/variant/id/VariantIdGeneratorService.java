package am.ralvoria.utils.variant.id;

import am.ralvoria.utils.variant.exception.InvalidPositionException;
import am.ralvoria.utils.variant.model.SpdiVariant;
import am.ralvoria.utils.variant.model.VcfVariant;

import jakarta.validation.constraints.NotNull;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.MurmurHash3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Packs a variant into one long. Bit 63 marks a whole-variant hash and bit 62 is kept 0. Bits
 * 30-61 hold the position id and bit 29 marks a change hash. When bit 29 is 0, bits 25-28 hold the
 * alt length, bits 18-24 the deleted length and bits 0-17 the alt bases at 2 bits each.
 */
public class VariantIdGeneratorService {
    private static final Logger log = LoggerFactory.getLogger(VariantIdGeneratorService.class);
    private static final int RADIX = 36;
    // Deletion length is stored in a 7-bit field (bits [18, 25)); longer
    // deletions fall back to the change hash.
    private static final int MAX_DEL_LENGTH = 127;
    /**
     * 9 bases at 2 bits each exactly fill the 18-bit MASK_INS field. The 4-bit length field could
     * hold up to 15, which decode rejects.
     */
    private static final int MAX_INS_LENGTH = 9;

    private static final long MASK_HASH = 0x8000000000000000L;
    private static final long MASK_NULL = 0x4000000000000000L;
    private static final long MASK_POS = 0x3FFFFFFFC0000000L;
    private static final long MASK_C_HASH = 0x0000000020000000L;
    private static final long MASK_INS_LEN = 0x000000001E000000L;
    private static final long MASK_DEL = 0x0000000001FC0000L;
    private static final long MASK_INS = 0x000000000003FFFFL;
    private static final long MASK_CHANGE_HASH_VALUE = 0x000000001FFFFFFFL;

    private static final int SHIFT_HASH = 63;
    private static final int SHIFT_NULL = 62;
    private static final int SHIFT_POS = 30;
    private static final int SHIFT_C_HASH = 29;
    private static final int SHIFT_INS_LEN = 25;
    private static final int SHIFT_DEL = 18;
    private static final int SHIFT_INS = 0;
    private static final int SHIFT_CHANGE_HASH_VALUE = 0;
    private static final char[] BASE_CHARS = new char[]{'A', 'C', 'G', 'T'};

    /**
     * Decodes a variant ID into its components for a specified genome version.
     * Uses genome-specific position services.
     *
     * @param id            the variant ID to decode
     * @param genomeVersion the genome version this ID was encoded against
     * @return the decoded variant data
     * @throws InvalidPositionException if the ID is invalid
     */
    public static VariantIdData decode(long id, @NotNull GenomeVersion genomeVersion) throws InvalidPositionException {
        VariantIdData data = new VariantIdData();
        // With the 63 shift the arithmetic right shift yields -1, not 1, for a set top bit, so
        // only the comparison with 0 is meaningful.
        int hashed = readValue(id, MASK_HASH, SHIFT_HASH);
        if (hashed == 0) {
            // Position ids with bit 61 set come back negative after the cast to int.
            int position = readValue(id, MASK_POS, SHIFT_POS);
            int isChangeHashed = readValue(id, MASK_C_HASH, SHIFT_C_HASH);

            // Use genome-specific position service
            PositionIdGeneratorService positionService = PositionIdGeneratorService.getInstance(genomeVersion);
            PositionIdData positionIdDecoded = positionService.decode(position);

            data.setChr(positionIdDecoded.getChr());
            data.setPosition(positionIdDecoded.getPosition());
            data.setGenomeVersion(genomeVersion);
            if (isChangeHashed == 1) {
                int changeHash = readValue(id, MASK_CHANGE_HASH_VALUE, SHIFT_CHANGE_HASH_VALUE);
                data.setChangeHash(changeHash);
            } else {
                int delLength = readValue(id, MASK_DEL, SHIFT_DEL);
                int insLengthEnc = readValue(id, MASK_INS_LEN, SHIFT_INS_LEN);
                int ins = readValue(id, MASK_INS, SHIFT_INS);
                // The 4-bit field can hold 10..15, which never come from encode; those are
                // rejected rather than read past the 18 alt bits.
                if (insLengthEnc > MAX_INS_LENGTH) {
                    throw new InvalidPositionException("Invalid insertion length: " + insLengthEnc);
                }
                data.setDelLength(delLength);
                String alt;

                alt = readAlt(ins, insLengthEnc);
                data.setAlt(alt);
            }
        } else {
            // A hashed ID is one-way: only the raw id and genome are kept, with no chromosome,
            // position or alleles.
            data.setHash(id);
            data.setGenomeVersion(genomeVersion);
        }
        return data;
    }

    /**
     * Deprecated: Use {@link #decode(long, GenomeVersion)} to specify genome version.
     * Defaults to HG38 for backward compatibility.
     */
    @Deprecated
    public static VariantIdData decode(long id) throws InvalidPositionException {
        return decode(id, GenomeVersion.HG38);
    }

    /**
     * Decode variant ID to SPDI format with genome support
     */
    public static SpdiVariant decodeToSpdi(long id, GenomeVersion genome) throws InvalidPositionException {
        VariantIdData data = decode(id, genome);
        return new SpdiVariant(genome, data);
    }

    public static long encode(@NotNull VcfVariant vcfVariant) throws InvalidPositionException {
        return encode(new SpdiVariant(vcfVariant));
    }

    public static long encode(@NotNull SpdiVariant spdiVariant) throws InvalidPositionException {
        return encode(spdiVariant.getSeq(), spdiVariant.getPos().intValue(), spdiVariant.getDelLen().intValue(), spdiVariant.getIns(), spdiVariant.getGenome());
    }

    /**
     * 1-based position. 0-based version: {@link #encode(String, int, String, String, GenomeVersion)}
     * @param chromosome
     * @param position 1-based position
     * @param ref
     * @param alt
     * @param genomeVersion
     * @return
     * @throws InvalidPositionException
     */
    public static long encode1based(@NotNull String chromosome, int position, @NotNull String ref, @NotNull String alt, @NotNull GenomeVersion genomeVersion) throws InvalidPositionException {
        // Converts the 1-based position to the 0-based one the encoders expect, e.g. 310 becomes
        // 309.
        return encode(chromosome, position - 1, ref, alt, genomeVersion);
    }

    /**
     * 1-based position. 0-based version: {@link #encodeWithoutThrow(String, Integer, String, String, GenomeVersion)}
     * @param chromosome
     * @param position 1-based position
     * @param ref
     * @param alt
     * @param genomeVersion
     * @return
     */
    public static long encode1basedWithoutThrow(@NotNull String chromosome, @NotNull Integer position, @NotNull String ref, @NotNull String alt, @NotNull GenomeVersion genomeVersion) {
        return encodeWithoutThrow(chromosome, position - 1, ref, alt, genomeVersion);

    }

    /**
     * Catching the InvalidPositionException and returning 0 instead
     * @param chromosome
     * @param position
     * @param ref
     * @param alt
     * @param genomeVersion
     * @return
     */
    public static long encodeWithoutThrow(@NotNull String chromosome,
                                          @NotNull Integer position,
                                          @NotNull String ref,
                                          @NotNull String alt,
                                          @NotNull GenomeVersion genomeVersion) {
        // Auto-unboxing position - 1 in the 1-based wrapper would already fail on null, so this
        // guard only catches direct callers.
        if (position == null || chromosome == null) {
            log.info("Invalid position: " + chromosome + ":" + position + "-" + ref + ">" + alt);
            return 0;
        }
        try {
            return encode(chromosome, position, ref, alt, genomeVersion);
        } catch (InvalidPositionException e) {
            log.info("Invalid position: " + chromosome + ":" + position + "-" + ref + ">" + alt);
            return 0;
        } catch (Exception e) {
            log.error("Error while processing: " + chromosome + ":" + position + "-" + ref + ">" + alt, e);
            // Anything other than an invalid position is logged and rethrown unchanged.
            throw e;
        }
    }

    /**
     * Encode variant ID for a specific genome version.
     * Uses the appropriate reference and chromosome size data.
     *
     * @param chromosome    chromosome name
     * @param position      position (0-based)
     * @param ref           reference allele
     * @param alt           alternate allele
     * @param genomeVersion genome version to encode against
     * @return variant ID
     * @throws InvalidPositionException if position or variant is invalid for this genome
     */
    public static long encode(@NotNull String chromosome, int position,
                              @NotNull String ref, @NotNull String alt,
                              @NotNull GenomeVersion genomeVersion) throws InvalidPositionException {
        // Strips a lowercase "chr" prefix only when something follows it, so "chr1" becomes "1",
        // while "chr" alone and "CHR1" are only upper-cased.
        String chromosomeNormalized = chromosome.length() > 3
            && chromosome.charAt(0) == 'c' && chromosome.charAt(1) == 'h' && chromosome.charAt(2) == 'r'
            ? chromosome.substring(3).toUpperCase()
            : chromosome.toUpperCase();

        String refNorm = ref.toUpperCase();
        String altNorm = alt.toUpperCase();

        // Validation runs before trimming so bad letters are reported on the caller's alleles; N
        // is accepted here but never bit-packed.
        if (!isValidSequence(refNorm)) {
            throw new InvalidPositionException("Ref should contain only ACGNT, position: " + position + ", refNorm: " + refNorm);
        }
        if (!isValidSequence(altNorm)) {
            throw new InvalidPositionException("Alt should contain only ACGNT, position:" + position + ", altNorm: " + altNorm);
        }

        // Trim the common prefix between REF and ALT before encoding and shift
        // the position forward by its length, so padded inputs (e.g. REF=CT,
        // ALT=C) are encoded in SPDI form. Already-trimmed inputs are unchanged.
        int commonPrefixLen = 0;
        // Example: position 100, REF=CT, ALT=C gives a common prefix of 1. It encodes as position
        // 101, deleted length 1 and an empty alt. Only the shared prefix is trimmed, never a
        // shared suffix.
        int minLen = Math.min(refNorm.length(), altNorm.length());
        while (commonPrefixLen < minLen && refNorm.charAt(commonPrefixLen) == altNorm.charAt(commonPrefixLen)) {
            commonPrefixLen++;
        }
        if (commonPrefixLen > 0) {
            position += commonPrefixLen;
            refNorm = refNorm.substring(commonPrefixLen);
            altNorm = altNorm.substring(commonPrefixLen);
        }

        return encode(chromosomeNormalized, position, refNorm.length(), altNorm, genomeVersion);
    }

    /**
     * Encode variant ID for a specific genome version.
     *
     * @param chromosome    chromosome name
     * @param position      position (0-based)
     * @param refLength     length of reference allele
     * @param alt           alternate allele
     * @param genomeVersion genome version to encode against
     * @return variant ID
     * @throws InvalidPositionException if position or variant is invalid for this genome
     */
    public static long encode(@NotNull String chromosome, int position,
                              @NotNull int refLength, @NotNull String alt,
                              @NotNull GenomeVersion genomeVersion) throws InvalidPositionException {
        // Repeated here because this overload is also called directly with unnormalised names.
        String chromosomeNormalized = chromosome.length() > 3
            && chromosome.charAt(0) == 'c' && chromosome.charAt(1) == 'h' && chromosome.charAt(2) == 'r'
            ? chromosome.substring(3).toUpperCase()
            : chromosome.toUpperCase();

        // Use genome-specific position service
        PositionIdGeneratorService positionService = PositionIdGeneratorService.getInstance(genomeVersion);
        // This receives the 0-based position despite the method name. -2 means the position is
        // rejected outright, while -1 sends the variant to the full hash below.
        int positionId = positionService.encode1basedWithoutThrow(chromosomeNormalized, position);
        if (positionId == PositionIdGeneratorService.ERROR_WRONG_CHR_POSITION) {
            throw new InvalidPositionException("Wrong position: " + chromosome + ":" + position);
        }

        String altNorm = alt.toUpperCase();
        if (!isValidSequence(altNorm)) {
            throw new InvalidPositionException("Alt should contain only ACGNT, position:" + position + ", altNorm: " + altNorm);
        }

        boolean useChangeHash = false;
        boolean hasN = false;
        // Falls back to the 29-bit change hash when the alt is over 9 bases, the deletion exceeds
        // the 7-bit field, or the alt contains N, which has no 2-bit code.
        if (altNorm.length() > MAX_INS_LENGTH) {
            useChangeHash = true;
        } else if (refLength <= MAX_DEL_LENGTH) {
            for (int i = 0; i < altNorm.length(); i++) {
                if (altNorm.charAt(i) == 'N') {
                    hasN = true;
                    useChangeHash = true;
                    break;
                }
            }
        } else {
            useChangeHash = true;
        }

        int encodedAlt = 0;
        // Only reached for alts of A/C/G/T of at most 9 bases, so encodeBases cannot throw here.
        if (!hasN && !useChangeHash) {
            encodedAlt = encodeBases(altNorm);
        }

        // Checked after alt validation, so bad letters still throw even when the position would be
        // hashed.
        if (positionId == PositionIdGeneratorService.CHR_NOT_SUPPORTED) {
            // The hash includes chromosome and position, because no position id is available to
            // place it in.
            return hash(chromosomeNormalized, position, refLength, altNorm);
        }

        if (useChangeHash) {
            long encoded = 0;
            encoded = setValue(encoded, MASK_HASH, SHIFT_HASH, 0);

            encoded = setValue(encoded, MASK_C_HASH, SHIFT_C_HASH, 1);
            encoded = setValue(encoded, MASK_POS, SHIFT_POS, positionId);

            // Ref length and alt alone are hashed; the position id in the same ID separates sites.
            // Two changes at one site may collide in 29 bits.
            int changeHash = changeHash(refLength, altNorm);
            encoded = setValue(encoded, MASK_CHANGE_HASH_VALUE, SHIFT_CHANGE_HASH_VALUE, changeHash);
            return encoded;
        }

        long encoded = 0;
        encoded = setValue(encoded, MASK_HASH, SHIFT_HASH, 0);
        encoded = setValue(encoded, MASK_C_HASH, SHIFT_C_HASH, 0);
        encoded = setValue(encoded, MASK_POS, SHIFT_POS, positionId);
        encoded = setValue(encoded, MASK_INS_LEN, SHIFT_INS_LEN, altNorm.length());
        // refLength is at most 127 on this path, so it fits the 7-bit field without truncation.
        encoded = setValue(encoded, MASK_DEL, SHIFT_DEL, refLength);
        encoded = setValue(encoded, MASK_INS, SHIFT_INS, encodedAlt);
        return encoded;
    }

    /**
     * The lowest ID at this position: all change bits are 0. Any non-hashed ID here is at least
     * this value. It returns -1 for unknown or rejected positions.
     */
    public static Long minIdForPosition(@NotNull String chr, int pos0, @NotNull GenomeVersion genomeVersion) {
        PositionIdGeneratorService positionService = PositionIdGeneratorService.getInstance(genomeVersion);
        int positionId = positionService.encode1basedWithoutThrow(chr, pos0);
        if (positionId == PositionIdGeneratorService.CHR_NOT_SUPPORTED) {
            return -1l;
        } else if (positionId == PositionIdGeneratorService.ERROR_WRONG_CHR_POSITION) {
            return -1l;
        }
        long encoded = 0;
        encoded = setValue(encoded, MASK_HASH, SHIFT_HASH, 0);
        encoded = setValue(encoded, MASK_NULL, SHIFT_NULL, 0);
        encoded = setValue(encoded, MASK_POS, SHIFT_POS, positionId);
        return encoded;
    }

    public static Long maxIdForPosition(@NotNull String chr, int pos0, @NotNull GenomeVersion genomeVersion) {
        PositionIdGeneratorService positionService = PositionIdGeneratorService.getInstance(genomeVersion);
        int positionId = positionService.encode1basedWithoutThrow(chr, pos0);
        if (positionId == PositionIdGeneratorService.CHR_NOT_SUPPORTED) {
            return -1l;
        } else if (positionId == PositionIdGeneratorService.ERROR_WRONG_CHR_POSITION) {
            return -1l;
        }
        // Starting from all ones leaves bits 0-29 set, giving the highest non-hashed ID at this
        // position. Together with minIdForPosition this bounds a range scan.
        long encoded = -1;
        encoded = setValue(encoded, MASK_HASH, SHIFT_HASH, 0);
        encoded = setValue(encoded, MASK_NULL, SHIFT_NULL, 0);
        encoded = setValue(encoded, MASK_POS, SHIFT_POS, positionId);
        return encoded;
    }

    // Deprecated wrappers for backward compatibility
    /**
     * @deprecated Use {@link #encode1basedWithoutThrow(String, Integer, String, String, GenomeVersion)} to specify genome version.
     */
    @Deprecated
    public static long encode1basedWithoutThrow(@NotNull String chromosome, @NotNull Integer position, @NotNull String ref, @NotNull String alt) {
        return encodeWithoutThrow(chromosome, position - 1, ref, alt);
    }

    /**
     * @deprecated Use {@link #encodeWithoutThrow(String, Integer, String, String, GenomeVersion)} to specify genome version.
     */
    @Deprecated
    public static long encodeWithoutThrow(@NotNull String chromosome,
                                          @NotNull Integer position, @NotNull String ref,
                                          @NotNull String alt) {
        return encodeWithoutThrow(chromosome, position, ref, alt, GenomeVersion.HG38);
    }

    /**
     * @deprecated Use {@link #encode1based(String, int, String, String, GenomeVersion)} to specify genome version.
     */
    @Deprecated
    public static long encode1based(@NotNull String chromosome, int position, @NotNull String ref, @NotNull String alt) throws InvalidPositionException {
        return encode(chromosome, position - 1, ref, alt);
    }

    /**
     * @deprecated Use {@link #encode(String, int, String, String, GenomeVersion)} to specify genome version.
     */
    @Deprecated
    public static long encode(@NotNull String chromosome, int position, @NotNull String ref, @NotNull String alt) throws InvalidPositionException {
        return encode(chromosome, position, ref, alt, GenomeVersion.HG38);
    }

    /**
     * Encode variant data to ID.
     * Uses the genome version from VariantIdData if present, otherwise defaults to HG38.
     *
     * @param data Variant ID data to encode
     * @return Variant ID
     * @throws InvalidPositionException if encoding fails
     */
    public static long encode(VariantIdData data) throws InvalidPositionException {
        // Use genome version from data if present, otherwise default to HG38
        GenomeVersion genomeVersion = data.getGenomeVersion() != null ? data.getGenomeVersion() : GenomeVersion.HG38;
        return encode(data.getChr(), data.getPosition().intValue(), data.getDelLength().intValue(), data.getAlt(), genomeVersion);
    }

    /**
     * @deprecated Use {@link #encode(String, int, int, String, GenomeVersion)} to specify genome version.
     */
    @Deprecated
    public static long encode(@NotNull String chromosome, int position, @NotNull int refLength, @NotNull String alt) throws InvalidPositionException {
        return encode(chromosome, position, refLength, alt, GenomeVersion.HG38);
    }

    public static Long minIdForPosition(String chr, int pos0) {
        return minIdForPosition(chr, pos0, GenomeVersion.HG38);
    }

    public static Long maxIdForPosition(String chr, int pos0) {
        return maxIdForPosition(chr, pos0, GenomeVersion.HG38);
    }

    private static boolean isValidSequence(String seq) {
        for (int i = 0; i < seq.length(); i++) {
            char c = seq.charAt(i);
            if (c != 'A' && c != 'C' && c != 'G' && c != 'T' && c != 'N') {
                return false;
            }
        }
        return true;
    }

    private static String readAlt(long id, int length) {
        if (length == 0) {
            return "";
        }
        char[] altChars = new char[length];
        for (int i = 0; i < length; i++) {
            // Reads back in the order encodeBases wrote: the first base is in the lowest two bits.
            altChars[i] = BASE_CHARS[(int) (id & 3)];
            id = id >> 2;
        }
        return new String(altChars);
    }

    public static String idAsString(long id) {
        // Base 36 keeps the sign, so hashed (negative) IDs get a leading '-'. stringToId reverses
        // this exactly.
        return Long.toString(id, RADIX);
    }

    public static long stringToId(String id) {
        return Long.parseLong(id, RADIX);
    }

    private static int encodeBases(String alt) throws InvalidPositionException {
        int encoded = 0;
        int bitOffset = 0;
        for (int i = 0; i < alt.length(); i++) {
            char c = alt.charAt(i);
            int value;
            switch (c) {
                case 'A':
                    value = 0;
                    break;
                case 'C':
                    value = 1;
                    break;
                case 'G':
                    value = 2;
                    break;
                case 'T':
                    value = 3;
                    break;
                default:
                    throw new InvalidPositionException("Cannot encode alt as it contains strange letters: " + alt);
            }
            // Example: "GC" packs as G=2 in bits 0-1 plus C=1 in bits 2-3, which is 2 | 4 = 6.
            encoded = encoded | (value << bitOffset);
            bitOffset = bitOffset + 2;
        }
        return encoded;
    }

    private static long hash(String chromosome, int position, @NotNull int delLength, @NotNull String alt) {
        String change = chromosome + ":" + position + ":" + delLength + ":" + alt;
        long value = MurmurHash3.hash128(change.getBytes(StandardCharsets.UTF_8))[0];
        // Forcing bit 63 makes every whole-variant hash negative, keeping it outside every
        // minIdForPosition..maxIdForPosition range.
        value = setValue(value, MASK_HASH, SHIFT_HASH, 1);
        return value;
    }

    private static int changeHash(@NotNull int delLength, String alt) {
        String change = delLength + ":" + alt;
        long value = MurmurHash3.hash128(change.getBytes(StandardCharsets.UTF_8))[0];
        // Keeps the 29 bits of MASK_CHANGE_HASH_VALUE, so bit 29 (the change-hash flag) is never
        // overwritten.
        return (int) (value & MASK_CHANGE_HASH_VALUE);
    }

    private static long setValue(long input, long mask, int shift, int value) {
        // The value is shifted, then masked, so anything wider than the field is silently cut off
        // rather than spilling into neighbouring fields.
        return (input & (~mask)) | ((((long) value) << shift) & mask);
    }

    private static int readValue(long input, long mask, int shift) {
        return (int) ((input & mask) >> shift);
    }

    /**
     * Prints decodes and round trips for manual inspection; nothing is asserted.
     */
    public static void main(String[] args) throws InvalidPositionException {
        System.out.println("=== Backward Compatibility Tests ===");
        VariantIdData m = decode(3316004814235631617l);
        System.out.println("3316004814235631617l : " + m);
        VariantIdData m2 = decode(3316004813195706375l);
        System.out.println("3316004813195706375l :" + m2);
        long cInsertionId = encode1based("M", 310, "T", "TC");
        System.out.println("java encode :" + cInsertionId);
        VariantIdData m3 = decode(cInsertionId);
        System.out.println(cInsertionId + " :" + m3);
        long idd = 68077739903025152l;
        VariantIdData decoded = decode(idd);
        System.out.println(decoded);

        System.out.println("\n=== Multi-Genome Version Tests ===");

        // Test encoding/decoding with different genome versions
        for (GenomeVersion version : GenomeVersion.values()) {
            System.out.println("Testing " + version.getColloquialName() + ":");

            try {
                // Encode a variant for this genome
                long encodedId = encode1based("1", 1000, "A", "G", version);
                System.out.println("Encoded ID: " + encodedId);

                // Decode it back
                VariantIdData decodedVariant = decode(encodedId, version);
                System.out.println("Decoded: " + decodedVariant);
                System.out.println("Genome version: " + decodedVariant.getGenomeVersion());

                // Test SPDI variant
                SpdiVariant spdiVariant = decodeToSpdi(encodedId, version);
                System.out.println("SPDI variant genome: " + spdiVariant.getGenome());

            } catch (Exception e) {
                System.out.println("Error with " + version + ": " + e.getMessage());
            }
            System.out.println();
        }
    }
}
