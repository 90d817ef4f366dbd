package am.ralvoria.dto.variant;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * We hold ClinVar data in two different layers.
 * 1. The "point" list is a listing of Clinvar annotations for this particular variant
 * 2. The "neighbourhood" pool is a collection of the ClinVar annotations for the neighbourhood of this variant
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@lombok.Getter
@lombok.Setter
@lombok.ToString
@lombok.EqualsAndHashCode
@lombok.NoArgsConstructor
@lombok.AllArgsConstructor
@lombok.Builder
@lombok.extern.slf4j.Slf4j
@lombok.experimental.FieldDefaults(level = lombok.AccessLevel.PRIVATE)
public class ClinvarDataCarrier {

  /**
   * Entries for the variant itself. Every method here treats a null list as empty.
   */
  @Nullable List<ClinvarEntryCarrier> point;
  /**
   * Entries for surrounding positions. toMap reads this list, and fromMap fills it with entries
   * that hold only significance and disease name.
   */
  @Nullable List<ClinvarEntryCarrier> neighbourhood;

  @JsonIgnore
  public String getDiseases() {
    // Keeps entries with a non-blank review status; the flag is fixed to true, so the oncogenicity
    // branch is never taken. Each disease field is split on ';', ',' or '|', and "not_specified"
    // is folded into "not_provided" before sorting and removing duplicates. Example:
    // "A|not_specified" and "B,A" become "A,B,not_provided".
    return CollectionUtils.emptyIfNull(point)
        .stream()
        // this should always be true
        .filter(c -> { var germline = true;
            return germline ? StringUtils.isNotBlank(c.getClnrevstat()) : StringUtils.isNotBlank(c.getReviewStatusOncogenicity());})
        .map(c -> c.getClndn())
        .flatMap(d -> Arrays.stream(StringUtils.split(d, ";,|")))
        .map(f -> "not_provided".equals(f) || "not_specified".equals(f) ? "not_provided" : f)
        .distinct()
        .sorted()
        .collect(Collectors.joining(","));
  }

  @JsonIgnore
  public String getClnsigconf() {
    // One value per point entry, sorted and joined with ';'. Unlike getDiseases, nothing is
    // filtered, so entries with a blank review status still contribute.
    return CollectionUtils.emptyIfNull(point)
        .stream()
        .map(c -> c.getClnsigconf())
        .sorted()
        .collect(Collectors.joining(";"));
  }

  @JsonIgnore
  public String getClnrevstat() {
    return CollectionUtils.emptyIfNull(point)
        .stream()
        .map(c -> c.getClnrevstat())
        .sorted()
        .collect(Collectors.joining(";"));
  }

  @JsonIgnore
  public String getVerdicts() {
    // Uses the same filter and splitting as getDiseases, but over significance values and without
    // folding not_provided/not_specified.
    return CollectionUtils.emptyIfNull(point)
        .stream()
        // this should always be true
        .filter(c -> { var germline = true;
          return germline ? StringUtils.isNotBlank(c.getClnrevstat()) : StringUtils.isNotBlank(c.getReviewStatusOncogenicity());})
        .map(c -> c.getClnsig())
        .flatMap(d -> Arrays.stream(StringUtils.split(d, ";,|")))
        .distinct()
        .sorted()
        .collect(Collectors.joining(","));
  }

  public Map<String,Object> toMap() {
    Map<String,Object> map = new HashMap<>();
    // Because this is fixed to true, both filters below keep only entries whose review status is
    // non-blank.
    var germline = true;
    var pointFiltered = CollectionUtils.emptyIfNull(this.point)
        .stream()
        .filter(c -> { return germline ? StringUtils.isNotBlank(c.getClnrevstat()) : StringUtils.isNotBlank(c.getReviewStatusOncogenicity());})
        .toList();
    var neighbourhoodFiltered = CollectionUtils.emptyIfNull(this.neighbourhood)
        .stream()
        .filter(c -> { return germline ? StringUtils.isNotBlank(c.getClnrevstat()) : StringUtils.isNotBlank(c.getReviewStatusOncogenicity());})
        .toList();
    // The point keys are written only when at least one entry passes the filter, so fromMap can
    // use key presence to tell whether point data exists.
    if (CollectionUtils.isNotEmpty(pointFiltered)) {
      // The point columns are joined with "|" in entry order, so the same position in each column
      // belongs to the same entry.
      map.put("CLNSIG_clinvar", pointFiltered.stream().map(c -> c.getClnsig()).collect(Collectors.joining("|")));
      map.put("CLNREVSTAT_clinvar", pointFiltered.stream().map(c -> c.getClnrevstat()).collect(Collectors.joining("|")));
      map.put("CLNSIGCONF_clinvar", pointFiltered.stream().map(c -> c.getClnsigconf()).collect(Collectors.joining("|")));
      map.put("CLNDN_clinvar", pointFiltered.stream().map(c -> c.getClndn()).collect(Collectors.joining("|")));
      // Only the first filtered entry's id is written. After fromMap, entry 0 gets that id and
      // later entries get "" from getElementOrDefault.
      map.put("CLNID_clinvar", pointFiltered.stream().limit(1).map(c -> c.getId()).sorted().collect(Collectors.joining("|")));
    }
    if (CollectionUtils.isNotEmpty(neighbourhoodFiltered)) {
      // A runtime failure while building the neighbourhood columns is logged and then rethrown
      // unchanged, so the caller still receives it.
      try {
        // Each neighbourhood column is de-duplicated and sorted on its own, so its positions are
        // not tied to one entry. Disease names are split on ';' or '|', and
        // not_provided/not_specified become "unk".
        map.put("nb_CLNSIG_clinvar_nb", neighbourhoodFiltered.stream().map(c -> c.getClnsig()).distinct().sorted().collect(Collectors.joining("|")));
        map.put("nb_CLNDN_clinvar_nb", neighbourhoodFiltered.stream().map(c -> c.getClndn()).flatMap(d -> Arrays.stream(d.split("[;|]"))).map(f -> "not_provided".equals(f) || "not_specified".equals(f) ? "unk" : f).distinct().sorted().collect(Collectors.joining("|")));
      }
      catch (Exception e) {
        log.error("This should never happen", e);
        throw e;
      }
    }
    return map;
  }

  /**
   * Used to convert toMap() output back to original POJO objects
   */
  public static ClinvarDataCarrier fromMap(Map<String, Object> map) {
    var dataCarrier = new ClinvarDataCarrier();
    // Presence of CLNSIG_clinvar is taken to mean the other four point keys exist too, since toMap
    // writes all five together.
    if (map.containsKey("CLNSIG_clinvar")) {
      // The pipe is escaped because split takes a regex. String.split drops trailing empty
      // strings, so "a||" yields ["a"], and the missing positions are later filled with "".
      List<String> clnsigList = Arrays.asList(((String)map.get("CLNSIG_clinvar")).split("\\|"));
      List<String> clnrevstatList = Arrays.asList(((String)map.get("CLNREVSTAT_clinvar")).split("\\|"));
      List<String> clnsigconfList = Arrays.asList(((String)map.get("CLNSIGCONF_clinvar")).split("\\|"));
      List<String> clndnList = Arrays.asList(((String)map.get("CLNDN_clinvar")).split("\\|"));
      List<String> clnIdList = Arrays.asList(((String)map.get("CLNID_clinvar")).split("\\|"));
      List<ClinvarEntryCarrier> pointList = new ArrayList<>();
      // The number of entries comes from the significance column alone. Extra elements in the
      // other columns are ignored, and short columns fall back to "".
      for (int i = 0; i < clnsigList.size(); i++) {
        ClinvarEntryCarrier entryCarrier = new ClinvarEntryCarrier();
        entryCarrier.setClnsig(getElementOrDefault(clnsigList, i, ""));
        entryCarrier.setClnrevstat(getElementOrDefault(clnrevstatList, i, ""));
        entryCarrier.setClnsigconf(getElementOrDefault(clnsigconfList, i, ""));
        entryCarrier.setClndn(getElementOrDefault(clndnList, i, ""));
        entryCarrier.setId(getElementOrDefault(clnIdList, i, ""));
        pointList.add(entryCarrier);
      }
      dataCarrier.setPoint(pointList);
    }
    if (map.containsKey("nb_CLNSIG_clinvar_nb")) {
      List<String> nbClnsigList = Arrays.asList(((String)map.get("nb_CLNSIG_clinvar_nb")).split("\\|"));
      List<String> nbClndnList = Arrays.asList(((String)map.get("nb_CLNDN_clinvar_nb")).split("\\|"));
      List<ClinvarEntryCarrier> nbPointList = new ArrayList<>();
      // The entry count comes from the significance column, and each entry is paired by index with
      // a disease value or "".
      for (int i = 0; i < nbClnsigList.size(); i++) {
        ClinvarEntryCarrier nbEntryCarrier = new ClinvarEntryCarrier();
        nbEntryCarrier.setClnsig(getElementOrDefault(nbClnsigList, i, ""));
        nbEntryCarrier.setClndn(getElementOrDefault(nbClndnList, i, ""));
        nbPointList.add(nbEntryCarrier);
      }
      dataCarrier.setNeighbourhood(nbPointList);
    }
    return dataCarrier;
  }

  private static <T> T getElementOrDefault(List<T> list, int index, T defaultValue) {
    // Returns defaultValue for any index outside the list, negative ones included, instead of
    // throwing.
    return (index >= 0 && index < list.size()) ? list.get(index) : defaultValue;
  }

}
