/*
 * Wraps one packed 64-bit sequence identifier and leaves all packing and unpacking to
 * GbIdentifierService, so type, number and version are decoded on each read. Equality, hashing and
 * ordering use only the raw long; for encoded values this orders by type, then identifier, then
 * version, matching their bit positions from high to low.
 */
package am.ralvoria.utils.variant.id;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class GbIdentifier implements Comparable<GbIdentifier> {

    private final long data;

    private GbIdentifier(long data) {
        this.data = data;
    }

    private GbIdentifier(String data) {
        this.data = GbIdentifierService.encode(data);
    }

    /**
     * Any failure while encoding, such as an unknown prefix or unparsable digits, yields null
     * instead of an exception.
     */
    public static GbIdentifier parse(String data) {
        try {
            long id = GbIdentifierService.encode(data);
            return new GbIdentifier(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts any long unchecked; an unknown type only surfaces when getType or toString decodes
     * it.
     */
    public static GbIdentifier parse(long data) {
        return new GbIdentifier(data);
    }

    public long getIdentifier() {
        return GbIdentifierService.identifier(data);
    }

    public int getVersion() {
        return GbIdentifierService.version(data);
    }

    public GbIdentifierType getType() {
        return GbIdentifierService.type(data);
    }

    @Override
    public String toString() {
        final GbIdentifierType type = getType();
        int paddingSize;
        // RefSeq types with nonzero padding pad to six digits below one million and to nine
        // otherwise, e.g. NM with identifier 1234 gives NM_001234 and 1234567 gives NM_001234567.
        if (type.isRefseq()) {
            if (type.getPaddingSize() == 0) {
                paddingSize = 0;
            } else {
                if (getIdentifier() >= 1000000) {
                    paddingSize = 9;
                } else {
                    paddingSize = 6;
                }
            }
        } else {
            // Other types use their fixed width, e.g. ENST 404276 version 6 gives
            // ENST00000404276.6.
            paddingSize = type.getPaddingSize();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(type.getPrefix());
        sb.append(StringUtils.leftPad(getIdentifier() + "", paddingSize, "0"));
        int version = getVersion();
        // Version 0, which encode assigns when the string has no dot, is left off.
        if (version > 0) {
            sb.append(".");
            sb.append(version + "");
        }
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return Objects.hash(data);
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
        GbIdentifier other = (GbIdentifier) obj;
        return data == other.data;
    }

    public boolean equalsIgnoreVersion(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GbIdentifier other = (GbIdentifier) obj;
        // Ignores the version bits, so NM_000001.1 and NM_000001.2 match.
        return this.getIdentifier() == other.getIdentifier() && this.getType() == other.getType();
    }

    public long getData() {
        return data;
    }

    @Override
    public int compareTo(GbIdentifier o) {
        return Long.compare(data, o.data);
    }
}
