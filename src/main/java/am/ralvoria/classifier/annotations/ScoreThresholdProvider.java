/*
 * Maps a computational predictor's raw score to an ACMG evidence strength and a benign, uncertain
 * or pathogenic direction. On first use the lazy bean loads per-engine cut-offs from a
 * tab-separated resource into a map. classify then walks the seven ordered levels against those
 * cut-offs, and a source without a row gets an uncertain result with no level. loadData must run
 * before classify, and Spring's post-construct call makes sure it does.
 */
package am.ralvoria.classifier.annotations;

import am.ralvoria.annotation.model.FeaturedSource;
import am.ralvoria.classifier.model.AcmgLevel;
import am.ralvoria.classifier.model.ComputationalScore;
import am.ralvoria.classifier.model.PathogenicityLevel;

import jakarta.annotation.PostConstruct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Lazy
@Component
@Slf4j
public class ScoreThresholdProvider {

  /**
   * Filled only by loadData and keyed by the enum resolved from each Engine column.
   */
  private final Map<FeaturedSource, ScoreThresholdModel> thresholds;

  public ScoreThresholdProvider() {
    thresholds = new HashMap<>();
  }

  @PostConstruct
  protected void loadData() throws UnsupportedEncodingException, IOException {
    StopWatch stopWatch = StopWatch.createStarted();
    // The path is relative to this class's package, under am/ralvoria/classifier/annotations.
    BufferedReader br = new BufferedReader(new InputStreamReader(
        this.getClass().getResourceAsStream("computational-thresholds.csv"), "UTF-8"));
    try {
      CSVParser vepRecords = new CSVParser(br, CSVFormat.Builder.create(CSVFormat.EXCEL)
          .setDelimiter('\t').setHeader().setSkipHeaderRecord(true).build());
      try {
        for (CSVRecord record : vepRecords) {
          // Engine names are normalised to enum constant form, so BayesDel addAF becomes
          // BayesDel_addAF; a trailing star marks engines where lower scores are more severe.
          String id = record.get("Engine").replace(" ", "_").replace("-", "_");
          boolean higherMoreSevere = true;
          if (id.endsWith("*")) {
            higherMoreSevere = false;
            id = StringUtils.removeEnd(id, "*");
          }
          FeaturedSource fs = FeaturedSource.find(id);

          if (fs == null) {
            log.warn("Not recognized computational engine: " + id);
            continue;
          }
          ScoreThresholdModel thresholdModel = new ScoreThresholdModel();
          thresholdModel.setHigherMoreSevere(higherMoreSevere);
          // Empty or non-numeric cells become null: classify then treats that level as absent.
          Float t1 = toFloat(record.get("Strong benign"));
          Float t2 = toFloat(record.get("Moderate benign"));
          Float t3 = toFloat(record.get("Supporting benign"));

          Float t4 = toFloat(record.get("Supporting pathogenic"));
          Float t5 = toFloat(record.get("Moderate pathogenic"));
          Float t6 = toFloat(record.get("Strong pathogenic"));

          Float[] t = {t1, t2, t3, t4, t5, t6};
          thresholdModel.setThresholds(t);

          // A repeated engine overwrites the earlier row.
          thresholds.put(fs, thresholdModel);
        }
        stopWatch.stop();
        log.info("Loaded threshold scores data in " + stopWatch.getTime(TimeUnit.SECONDS)
            + " seconds");
      } finally {
        // The parser is closed in the inner finally and the reader in the outer one, so both close
        // even if a row fails to parse.
        if (Collections.singletonList(vepRecords).get(0) != null) {
          vepRecords.close();
        }
      }
    } finally {
      if (Collections.singletonList(br).get(0) != null) {
        br.close();
      }
    }
  }

  private Float toFloat(String string) {
    // isCreatable returns false for null, empty and non-numeric text, so such cells yield null
    // instead of throwing.
    if (NumberUtils.isCreatable(string)) {
      return Float.valueOf(string);
    }
    return null;
  }

  @Data
  public static class ScoreThresholdModel {
    private boolean higherMoreSevere;
    /**
     * Thresholds from strong benign to strong pathogenic; {@code null} where not given.
     */
    private Float[] thresholds;
  }

  /**
   * The seven levels run from strong benign to strong pathogenic. Cut-off i separates levels i and
   * i+1, so six cut-offs give seven bands.
   */
  private final List<Pair<AcmgLevel, PathogenicityLevel>> levels = List.of(
      ImmutablePair.of(AcmgLevel.STRONG, PathogenicityLevel.Benign),
      ImmutablePair.of(AcmgLevel.MODERATE, PathogenicityLevel.Benign),
      ImmutablePair.of(AcmgLevel.SUPPORTING, PathogenicityLevel.Benign),
      ImmutablePair.of(AcmgLevel.SUPPORTING, PathogenicityLevel.Uncertain_significance),
      ImmutablePair.of(AcmgLevel.SUPPORTING, PathogenicityLevel.Pathogenic),
      ImmutablePair.of(AcmgLevel.MODERATE, PathogenicityLevel.Pathogenic),
      ImmutablePair.of(AcmgLevel.STRONG, PathogenicityLevel.Pathogenic)
  );

  /**
   * @return If the source has no thresholds, a score with no ACMG level and uncertain
   *         significance is returned.
   */
  public ComputationalScore classify(FeaturedSource source, float srcValue) {
    Float value = srcValue;
    ScoreThresholdModel thr = thresholds.get(source);
    if (thr != null) {
      if (!thr.higherMoreSevere) {
        // Negating turns a lower-is-worse score into the same ascending comparison, so a score of
        // -0.4 is compared as 0.4 against the stored cut-offs.
        value = srcValue * -1;
      }
      Pair<AcmgLevel, PathogenicityLevel> current = levels.get(0);
      // There is no break, so current ends on the level just above the last cut-off the value
      // strictly exceeds. With cut-offs 0.1, 0.2, 0.3, 0.6, 0.7, 0.8, a value of 0.5 passes the
      // first three and lands on supporting uncertain. A value of 0.65 also passes 0.6 and gives
      // supporting pathogenic. A value equal to a cut-off does not pass it.
      for (int i = 0; i < levels.size() - 1; i++) {
        // A blank benign threshold counts as passed, so a tool without that benign level never
        // lands in it; a blank pathogenic threshold is never passed.
        if (thr.thresholds[i] == null ? i < 3 : thr.thresholds[i] < value) {
          current = levels.get(i + 1);
        }
      }
      // The result keeps the original, un-negated score.
      return new ComputationalScore(current.getKey(), current.getValue(),
          source, srcValue);
    } else {
      return new ComputationalScore(null, PathogenicityLevel.Uncertain_significance, source, srcValue);
    }
  }



  /**
   * Runs the loader and one classification outside Spring and prints the result.
   */
  public static void main(String[] args) throws UnsupportedEncodingException, IOException {
    ScoreThresholdProvider s = new ScoreThresholdProvider();
    s.loadData();
    System.out.println(s.classify(FeaturedSource.BayesDel_addAF, -1));
  }

}
