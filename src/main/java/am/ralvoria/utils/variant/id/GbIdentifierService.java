/*
 * Packs a sequence identifier string such as ENST00000404276.6 into one long and unpacks it again.
 * encode picks the type by prefix, parses the number and optional version, and then writes three
 * bit fields; the read methods mask and shift the same fields back out. Every method is static and
 * shares only the constant masks and shifts, so a packed value stays readable only while these
 * constants and the types' storage forms stay unchanged.
 */
package am.ralvoria.utils.variant.id;

import am.ralvoria.utils.variant.exception.InvalidGbIdentifierException;
import am.ralvoria.utils.variant.exception.InvalidPositionException;

import org.apache.commons.lang3.tuple.Pair;

public class GbIdentifierService {

    // Layout: type in bits 55-62, identifier in bits 18-54, version in bits 0-17
    private static final long MASK_OMIT = 0x8000000000000000L;
    private static final long MASK_TYPE = 0x7F80000000000000L;
    private static final long MASK_ID = 0x007FFFFFFFFC0000L;
    private static final long MASK_VERSION = 0x000000000003FFFFL;

    private static final int SHIFT_TYPE = 55;
    /**
     * 18, the width of the version field below the identifier.
     */
    private static final int SHIFT_ID = 14 + 4;
    private static final int SHIFT_VERSION = 0;

    public static GbIdentifierData decode(long id) {
        GbIdentifierData pid = new GbIdentifierData();

        final int typeId = readValue(id, MASK_TYPE, SHIFT_TYPE);
        pid.setType(typeIdToString(typeId));

        pid.setVersion(readValue(id, MASK_VERSION, SHIFT_VERSION));

        pid.setTranscriptId(readValueLong(id, MASK_ID, SHIFT_ID));
        return pid;
    }

    public static long withoutVersion(long id) {
        // Clears the 18 version bits of MASK_VERSION.
        return id & ~MASK_VERSION;
    }

    public static Pair<Long, Long> boundariesForTranscriptId(String transcript) {
        final long gbId = GbIdentifierService.encode(transcript);
        return boundariesForTranscriptId(gbId);
    }

    public static Pair<Long, Long> boundariesForTranscriptId(long transcriptId) {
        // Clearing the version bits gives the smallest packed value for this type and identifier,
        // and setting them all gives the largest, so the pair bounds every version inclusively,
        // from 0 through 262143.
        final long withoutVersion = transcriptId & ~MASK_VERSION;
        long start = withoutVersion;
        long end = withoutVersion | MASK_VERSION;
        return Pair.of(start, end);
    }

    public static int version(long id) {
        return readValue(id, MASK_VERSION, SHIFT_VERSION);
    }

    public static GbIdentifierType type(long id) {
        final int typeId = readValue(id, MASK_TYPE, SHIFT_TYPE);
        return typeIdToString(typeId);
    }

    public static String toString(Long id) {
        if (id == null) {
            return null;
        }
        // Throws InvalidGbIdentifierException when the type bits name no known storage form.
        return GbIdentifier.parse((long) id).toString();
    }

    public static long identifier(long id) {
        return readValueLong(id, MASK_ID, SHIFT_ID);
    }

    public static boolean equal(long left, long right) {
        return left == right;
    }

    public static boolean equal(GbIdentifier left, long right) {
        return equal(left.getData(), right);
    }

    public static boolean equalWithoutVersion(long left, long right) {
        final long without1 = left & ~MASK_VERSION;
        final long without2 = right & ~MASK_VERSION;
        return without1 == without2;
    }

    public static boolean equalWithoutVersion(GbIdentifier left, long right) {
        return equalWithoutVersion(left.getData(), right);
    }

    /**
     * Only checks the prefix, so encode can still fail on the digits that follow.
     */
    public static boolean canEncode(String transcript) {
        for (GbIdentifierType type : GbIdentifierType.values()) {
            if (transcript.startsWith(type.getPrefix())) {
                // we found filed type from string
                return true;
            }
        }
        return false;
    }

    public static long encode(String transcript) {
        int version = 0;
        GbIdentifierType realType = null;
        // Types are tried in declaration order, and the first matching prefix wins.
        for (GbIdentifierType type : GbIdentifierType.values()) {
            if (transcript.startsWith(type.getPrefix())) {
                // we found filed type from string
                realType = type;
                break;
            }
        }

        if (realType == null) {
            throw new InvalidGbIdentifierException("Wrong type for " + transcript);
        }
        final int prefixLen = realType.getPrefix().length();
        // Searching from the end of the prefix finds the version dot; without one the version
        // stays 0.
        final int dotIndex = transcript.indexOf('.', prefixLen);
        long transcriptId;
        if (dotIndex > 0) {
            // Non-numeric identifier or version text throws NumberFormatException from the parse
            // call.
            transcriptId = Long.parseLong(transcript.substring(prefixLen, dotIndex));
            version = Integer.parseInt(transcript.substring(dotIndex + 1));
        } else {
            transcriptId = Long.parseLong(transcript.substring(prefixLen));
        }

        final int typeId = realType.storageForm();
        return encode(transcriptId, version, typeId);
    }

    private static long encode(long transcriptId, int version, int typeId) {
        long encoded = 0;
        encoded = setValue(encoded, MASK_TYPE, SHIFT_TYPE, typeId);
        encoded = setValueLong(encoded, MASK_ID, SHIFT_ID, transcriptId);
        encoded = setValue(encoded, MASK_VERSION, SHIFT_VERSION, version);
        return encoded;
    }

    private static GbIdentifierType typeIdToString(int id) {
        return GbIdentifierType.fromStorageForm(id);
    }

    private static long setValue(long input, long mask, int shift, int value) {
        // Clears the field, then ORs in the shifted value cut to the mask, so bits beyond the
        // field width are dropped, e.g. a version of 262144 would store as 0.
        return input & ~mask | (((long) value << shift) & mask);
    }

    private static long setValueLong(long input, long mask, int shift, long value) {
        return input & ~mask | ((value << shift) & mask);
    }

    private static int readValue(long input, long mask, int shift) {
        // Every mask leaves bit 63 clear, so the arithmetic shift never brings in sign bits.
        return (int) ((input & mask) >> shift);
    }

    private static long readValueLong(long input, long mask, int shift) {
        return (input & mask) >> shift;
    }

    public static void main(String[] args) throws InvalidPositionException {
        // Round-trips a sample Ensembl transcript through encode and decode and prints the result.
        final long id = GbIdentifierService.encode("ENST00000404276.6");
        final GbIdentifierData decoded = GbIdentifierService.decode(id);
        System.out.println(decoded);
    }
}
