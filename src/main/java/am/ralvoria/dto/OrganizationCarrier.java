package am.ralvoria.dto;

import jakarta.annotation.Nullable;

import lombok.Data;

/**
 * Organization a user belongs to.
 */
@Data
public class OrganizationCarrier {
    private String name;
    private Integer id;
    @Nullable
    private String publicId;
}
