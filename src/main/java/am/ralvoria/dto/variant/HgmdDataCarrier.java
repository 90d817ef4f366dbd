/*
 * Carries one variant's HGMD annotation as seven nullable strings and converts it to and from a
 * flat string-keyed map with suffixed key names. The accession and nb accession fields each decide
 * whether their group of keys is written. Jackson leaves null fields out of JSON output.
 */
package am.ralvoria.dto.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HgmdDataCarrier {
  @Nullable private String accession;

  @Nullable private String disease;

  @Nullable private String pmid;

  @Nullable private String confidence;

  @Nullable private String variantType;

  @Nullable private String nbAccession;

  @Nullable private String nbDisease;

  public Map<String, Object> toMap() {
    Map<String, Object> map = new HashMap<>();

    // The main group is written only when accession is non-blank, so a blank accession drops
    // disease, type, confidence and pmid as well; values inside a written group may be null.
    if (StringUtils.isNotBlank(accession)) {
      map.put("accession_hgmd", this.accession);
      map.put("disease_hgmd", this.disease);
      map.put("variant_type_hgmd", this.variantType);
      map.put("confidence_hgmd", this.confidence);
      map.put("pmid_hgmd", this.pmid);
    }
    // The nb group is gated separately on nbAccession, independent of the main group.
    if (StringUtils.isNotBlank(nbAccession)) {
      map.put("nb_diseases_hgmd_nb", this.nbDisease);
      map.put("nb_accession_hgmd_nb", this.nbAccession);
    }
    return map;
  }

  /**
   * Absent keys leave fields null; a present non-String value makes the cast throw
   * ClassCastException. A map from toMap of a carrier with a blank accession yields null for all
   * five main fields.
   */
  public static HgmdDataCarrier fromMap(Map<String, Object> map) {
    HgmdDataCarrier dataCarrier = new HgmdDataCarrier();
    if (map.containsKey("accession_hgmd"))
      dataCarrier.setAccession((String) map.get("accession_hgmd"));
    if (map.containsKey("disease_hgmd"))
      dataCarrier.setDisease((String) map.get("disease_hgmd"));
    if (map.containsKey("variant_type_hgmd"))
      dataCarrier.setVariantType((String) map.get("variant_type_hgmd"));
    if (map.containsKey("confidence_hgmd"))
      dataCarrier.setConfidence((String) map.get("confidence_hgmd"));
    if (map.containsKey("pmid_hgmd"))
      dataCarrier.setPmid((String) map.get("pmid_hgmd"));
    if (map.containsKey("nb_diseases_hgmd_nb"))
      dataCarrier.setNbDisease((String) map.get("nb_diseases_hgmd_nb"));
    if (map.containsKey("nb_accession_hgmd_nb"))
      dataCarrier.setNbAccession((String) map.get("nb_accession_hgmd_nb"));
    return dataCarrier;
  }
}
