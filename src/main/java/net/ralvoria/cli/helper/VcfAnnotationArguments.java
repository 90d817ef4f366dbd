/*
 * Holds the settings for one VCF annotation run as a mutable bean: Lombok generates a getter for
 * every field and setters that return this instance so calls can be chained, plus equals, hashCode
 * and toString over all fields.
 */
package net.ralvoria.cli.helper;

import am.ralvoria.classifier.config.AcmgCriteriaConfigCarrier;
import am.ralvoria.utils.variant.id.GenomeVersion;

import jakarta.validation.Valid;

import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Setter
@Getter
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
public class VcfAnnotationArguments {

  private String inputVcfPath;

  /**
   * Output paths default to null, so an output that was never set can be told apart from an empty
   * path.
   */
  private String outputVcfPath = null;

  private GenomeVersion genome;

  private String outputTsvPath = null;

  private String outputJsonPath = null;

  private String outputParquetPath = null;


  private String outputXlsxPath = null;
  private boolean useEnsembl = true;

  private boolean useRefseq = true;

  private boolean flattenConsequences = true;

  private int batchSize = 990;

  private String username = "";
  private String apiKey = "";
  private String host = "";

  private String endpoint = "api-public/v1/variants-with-config";

  private boolean omitAcmg = false;
  private boolean omitCsq = false;
  private boolean omitBasic = false;
  private boolean omitAdvanced = false;

  private boolean omitNormalization = false;

    private boolean progressBar = false;

  private boolean localOnly = false;

  private boolean legacyCsqVepStyle = false;


  @Valid

  private List<AnnotationDatabaseOptions> annotationDatabaseOptions = Collections.emptyList();


  @Valid

  private List<String> customAnnotations = Collections.emptyList();

  @Valid

  private AcmgCriteriaConfigCarrier acmgCriteriaConfig = new AcmgCriteriaConfigCarrier();

  private List<IdentifierCarrier> variantLists = Collections.emptyList();

  private boolean lowMemory = false;

  private boolean includeGnb = false;

  private boolean liftToHg38 = false;
}
