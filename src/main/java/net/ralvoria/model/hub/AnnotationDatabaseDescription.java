package net.ralvoria.model.hub;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import net.ralvoria.validator.SafeNameExtended;
import net.ralvoria.validator.SafeOwnerName;
import net.ralvoria.validator.SemanticVersion;

/**
 * Describes an annotation database; the defaults assume human GRCh38 unless genome or species are
 * set.
 */
@Data
@Accessors(chain = true)
public class AnnotationDatabaseDescription  {

  /**
   * Name cannot be longer than 64 characters.
   */
  public static final int MAX_NAME_LENGTH = 64;

  /**
   * Labels cannot be longer than 64 characters.
   */
  public static final int MAX_LABEL_LENGTH = 64;

  /**
   * Title should be display name of the resource, for resources which name is not user friendly or is too long.
   */
  public static final int MAX_TITLE_LENGTH = 1024;

  /**
   * The maximum length of the genome.
   */
  public static final int MAX_GENOME_LENGTH = 63;

  /**
   * The maximum length of the species.
   */
  public static final int MAX_SPECIES_LENGTH = 63;

  /**
   * Owner of the database
   */
  @SafeOwnerName
  @NotBlank
  @Size(max = 31)
  private String owner;

  /**
   * Name of the database.
   */
  @SafeNameExtended
  @NotBlank
  @Size(max = MAX_NAME_LENGTH)
  private String name;

  /**
   * Version of database.
   */
  @SemanticVersion
  @Nullable
  private String version;

  /**
   * If this flag is true, then user needs to accept the license to use the database.
   */
  private boolean licenseAcceptRequired = false;

  /**
   * Type of license.
   */
  @NotNull
  private LicenseType licenseType = LicenseType.NOT_SPECIFIED;

  /**
   * Labels of the resource, each 2 to 64 characters long.
   */
  @Nullable
  private List<@Size(min = 2, max = MAX_LABEL_LENGTH) String> labels;

  /**
   * URL to repository containing files for this database.
   */
  @Nullable
  @Size(max = 1024)
  private String githubUrl;

  /**
   * Title should be display name of the resource, for resources which name is not user friendly or is too long.
   */
  @Nullable
  @Size(max = MAX_TITLE_LENGTH)
  private String title;

  /**
   * Genome used for the annotation.
   */
  @Nullable
  @Size(max = MAX_GENOME_LENGTH)
  private String genome = "GRCh38";

  /**
   * Species used for the annotation.
   */
  @Nullable
  @Size(max = MAX_SPECIES_LENGTH)
  private String species = "homo_sapiens";

  /**
   * Decides which primary key columns rows of this database must carry.
   */
  @NotNull
  private AnnotationDatabaseType type;

  /**
   * Null and empty lists both pass validation, since neither list is marked as required.
   */
  @Nullable
  private List<AnnotationColumnDescription> columns;

  @Nullable
  private List<FileUploadDetail> files;
}
