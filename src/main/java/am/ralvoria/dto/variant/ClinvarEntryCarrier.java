package am.ralvoria.dto.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Lombok generates getters, setters, a builder and both constructors. Jackson omits null fields
 * when serializing, so unset counts and ClinVar fields never appear in the output.
 */
@Slf4j
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClinvarEntryCarrier {

  @Nullable private String id; // ClinVar ID
  @Nullable private String clnsig; // CLNSIG
  @Nullable private String clnrevstat; // CLNREVSTAT
  @Nullable private String clndn; // CLNDN
  @Nullable  private String clnsigconf; // CLNSIGCONF, entries separated with | in form "Likely_pathogenic(1)|Pathogenic(2)"
  @Nullable private String reviewStatusOncogenicity; // ONC_REVSTAT

  @Nullable private Integer pathogenic;
  @Nullable private Integer likelyPathogenic;
  @Nullable private Integer uncertain;
  @Nullable private Integer likelyBenign;
  @Nullable private Integer benign;
  @Nullable private Integer other;


  /**
   * Split the string from `clnsigconf` field and return a map with the key as name of the significance and the value as number of submitters
   *
   * @return a map with the key as name of the significance and the value as number of submitters
   */
  public Map<String, Integer> clnsigconfAsMap() {
    Map<String, Integer> result = new HashMap<>();
    if (clnsigconf == null || clnsigconf.isEmpty()) {
      return result; // Return an empty map if the string is null or empty
    }

    // Split the string by the "|" character to separate each key-value pair
    String[] entries = clnsigconf.split("\\|");

    for (String entry : entries) {
      // Split by opening parenthesis to separate the key from the value
      String[] parts = entry.split("\\(");
      // An entry without exactly one "(" is skipped silently, so "Benign" with no count, or a name
      // that itself contains "(", is left out of the map.
      if (parts.length == 2) {
        // Trim the first part to get rid of extra spaces
        String key = parts[0].trim();
        // Remove the closing parenthesis and trim the integer's value
        String valueStr = parts[1].replace(")", "").trim();
        try {
          int value = Integer.parseInt(valueStr);
          // A repeated name overwrites the earlier count instead of adding to it.
          result.put(key, value); // Add to the result map
        } catch (NumberFormatException e) {
          // A non-numeric count is logged and that entry is dropped; parsing carries on with the
          // rest.
          log.error("Error while parsing clnsigconfAsMap", e);
        }
      }
    }
    return result;
  }
}
