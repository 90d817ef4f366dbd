package net.ralvoria.cli.helper;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * A variant list identifier as given on the command line, "owner/name:version", with its parts:
 * "acme/trusted:1.0.0" gives namespace acme, name trusted and version 1.0.0. A missing part is
 * null.
 */
@Getter
public class IdentifierCarrier {

  private final String identifier;
  private final String namespace;
  private final String name;
  private final String version;

  public IdentifierCarrier(String identifier) {
    this.identifier = identifier;
    String nameAndVersion = identifier;
    // Only the first "/" separates the namespace: "a/b/c:1" gives namespace a, name b/c and
    // version 1. The identifier must not be null.
    if (identifier.contains("/")) {
      this.namespace = StringUtils.substringBefore(identifier, "/");
      nameAndVersion = StringUtils.substringAfter(identifier, "/");
    } else {
      this.namespace = null;
    }
    this.name = StringUtils.substringBefore(nameAndVersion, ":");
    // "name:" gives an empty version, not null; only a missing ":" gives null.
    this.version = nameAndVersion.contains(":") ? StringUtils.substringAfter(nameAndVersion, ":") : null;
  }
}
