/*
 * Describes a user with every field optional; Lombok generates the accessors, and Jackson drops
 * null strings and empty role or organization collections.
 */
package am.ralvoria.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class UserCarrier {
	@Nullable
	private String name;
	@Nullable
	private String displayName;
	@Nullable
	private Integer id;
	@Nullable
	private String publicId;
	@Nullable
	private Set<String> roles;
	@Nullable
	private String login;
	
	@Nullable
	private Boolean admin;
	@Nullable
	private Boolean confirmed;
	@Nullable
	private Boolean blocked;
	
	/**
	 * Holds organizations as plain strings, while organizationsTyped holds them as
	 * OrganizationCarrier objects.
	 */
	@Nullable
	@Deprecated
	private List<String> organizations;
	@Nullable
	private List<OrganizationCarrier> organizationsTyped;
}
