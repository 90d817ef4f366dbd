/*
 * Read-only view of a variant's chr, pos, ref and alt, any of which may be null.
 */
package am.ralvoria.dto;

import jakarta.annotation.Nullable;

public interface IVariantPositionCarrier {
    @Nullable
    String getChr();

    @Nullable
    String getRef();

    @Nullable
    String getAlt();

    @Nullable
    Integer getPos();
}
