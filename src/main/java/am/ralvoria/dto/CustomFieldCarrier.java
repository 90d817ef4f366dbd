package am.ralvoria.dto;

import jakarta.annotation.Nullable;

import lombok.Data;

/**
 * A custom annotation that can be requested by its identifier.
 */
@Data
public class CustomFieldCarrier {
    /**
     * The key clients pass to request this annotation.
     */
    private String identifier;
    @Nullable
    private String description;
}
