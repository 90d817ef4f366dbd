/*
 * Lists the identifier families the packed-id codec knows, each with its text prefix, zero-padding
 * width, RefSeq and computed flags, and the small integer written into the type bits.
 * fromStorageForm maps that integer back through a lookup built once when the enum initialises.
 */
package am.ralvoria.utils.variant.id;

import am.ralvoria.utils.variant.exception.InvalidGbIdentifierException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public enum GbIdentifierType {

    /**
     * Storage forms are part of every packed id, so changing or reusing one makes earlier values
     * decode as another type.
     */
    ENST("ENST", 11, false, false, 0),
    ENSP("ENSP", 11, false, false, 1),
    ENSG("ENSG", 11, false, false, 2),
    NM("NM_", 9, false, true, 3),
    NR("NR_", 9, false, true, 4),
    NP("NP_", 9, false, true, 5),
    XM("XM_", 9, true, true, 6),
    XP("XP_", 9, true, true, 7),
    YP("YP_", 9, true, true, 8),
    XR("XR_", 9, true, true, 9),
    UnassignedTranscript("unassigned_transcript_", 0, false, true, 10),
    ENSR("ENSR", 11, false, false, 11);

    private final String prefix;
    private final int paddingSize;
    private final boolean computed;
    private final boolean refseq;
    private final int storageForm;

    GbIdentifierType(String prefix, int paddingSize, boolean computed, boolean refseq, int storageForm) {
        this.prefix = prefix;
        this.paddingSize = paddingSize;
        this.computed = computed;
        this.refseq = refseq;
        this.storageForm = storageForm;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getPaddingSize() {
        return paddingSize;
    }

    public boolean isComputed() {
        return computed;
    }

    public boolean isRefseq() {
        return refseq;
    }

    public int storageForm() {
        return storageForm;
    }

    /**
     * If two constants shared a storage form, the later one would replace the earlier one in this
     * map.
     */
    private final static Map<Integer, GbIdentifierType> storageFormMap = Arrays.asList(GbIdentifierType.values())
            .stream()
            .collect(HashMap::new, (m, v) -> m.put(v.storageForm(), v), HashMap::putAll);

    public static GbIdentifierType fromStorageForm(int storageForm) {
        final GbIdentifierType type = storageFormMap.get(storageForm);
        // Any value outside 0 to 11 has no constant and is rejected here.
        if (type == null) {
            throw new InvalidGbIdentifierException("Unknown storage form " + storageForm);
        }
        return type;
    }


}
