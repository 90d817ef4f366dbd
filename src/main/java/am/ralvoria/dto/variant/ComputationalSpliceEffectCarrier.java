/*
 * Holds one splice predictor's optional scores and positions plus the predictor's name; Lombok
 * generates accessors, and its chained setters return this, so several values can be set in one
 * expression.
 */
package am.ralvoria.dto.variant;

import jakarta.annotation.Nullable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ComputationalSpliceEffectCarrier {

  public static final String SPLICE_AI_NAME = "SpliceAI";

  @Nullable private Integer DP_AG;
  @Nullable private Integer DP_AL;
  @Nullable private Integer DP_DG;
  @Nullable private Integer DP_DL;
  @Nullable private Float DS_AG;
  @Nullable private Float DS_AL;
  @Nullable private Float DS_DG;
  @Nullable private Float DS_DL;
  @Nullable private Float max;
  // name of the predictor
  private String source;
}
