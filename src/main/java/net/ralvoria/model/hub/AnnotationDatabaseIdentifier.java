/*
 * Identifies an annotation database by owner, name and optional version, and converts between that
 * object and the text form owner/name[:version]. parse builds an instance from the text and
 * toString writes it back. compareTo orders instances by owner, then name, then version, the same
 * three fields that the generated equals uses.
 */
package net.ralvoria.model.hub;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Comparator;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import net.ralvoria.validator.SafeNameExtended;
import net.ralvoria.validator.SafeOwnerName;
import net.ralvoria.validator.SemanticVersion;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode
public class AnnotationDatabaseIdentifier implements Comparable<AnnotationDatabaseIdentifier> {

  @SafeNameExtended
  @NotBlank
  @Size(max = 31)
  private String name;

  @SemanticVersion
  @Nullable
  private String version;

  @SafeOwnerName
  @NotBlank
  @Size(max = 31)
  private String owner;

  @Override
  public String toString() {
    return owner + "/" + name + (StringUtils.isNotBlank(version) ? ":" + version : "");
  }

  public static AnnotationDatabaseIdentifier parse(String input) {

    if (StringUtils.isBlank(input)) {
      throw new IllegalArgumentException("Input string cannot be null or blank");
    }

    // StringUtils.split drops empty tokens, so "acme/db:" yields one part and a null version, and
    // "acme/db::1.0" yields version 1.0.
    String[] ownerNameAndVersion = StringUtils.split(input, ':');

    if (ownerNameAndVersion.length > 2) {
      throw new IllegalArgumentException("Invalid format. Expected owner/name[:version]");
    }

    String ownerAndName = ownerNameAndVersion[0];
    String version = ownerNameAndVersion.length == 2 ? ownerNameAndVersion[1] : null;

    // Repeated or edge slashes also collapse; "acme/clinvar" gives owner acme and name clinvar,
    // while "acme/a/b" gives three parts and is rejected.
    String[] ownerAndNameParts = StringUtils.split(ownerAndName, '/');
    if (ownerAndNameParts.length != 2) {
      throw new IllegalArgumentException("Invalid format. Expected owner/name[:version]");
    }

    String owner = ownerAndNameParts[0];
    String name = ownerAndNameParts[1];

    // Split tokens are never empty, so this only catches whitespace-only parts such as the owner
    // in " /db".
    if (StringUtils.isBlank(owner) || StringUtils.isBlank(name)) {
      throw new IllegalArgumentException("Owner and name cannot be blank");
    }

    return new AnnotationDatabaseIdentifier()
        .setOwner(owner)
        .setName(name)
        .setVersion(version);
  }

  /**
   * Versions compare as plain strings, character by character, not by numeric semantic-version
   * parts, so "1.10.0" sorts before "1.9.0".
   */
  @Override
  public int compareTo(AnnotationDatabaseIdentifier o) {
    int ownerComparison = owner.compareTo(o.owner);
    if (ownerComparison != 0) {
      return ownerComparison;
    }

    int nameComparison = name.compareTo(o.name);
    if (nameComparison != 0) {
      return nameComparison;
    }

    // missing versions sort first
    int versionComparison = Objects.compare(version, o.version, Comparator.nullsFirst(Comparator.naturalOrder()));
    return versionComparison;
  }
}
