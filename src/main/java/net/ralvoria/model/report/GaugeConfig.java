/*
 * Chainable data holder for a gauge: a value shown on a min-to-max scale in a unit, with colored
 * ranges and labelled markers.
 */
package net.ralvoria.model.report;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class GaugeConfig {
  
  private String id;
  private String title;
  private double value;
  private double min;
  private double max;
  private String unit;       
  private List<GaugeSegment> segments;
  private List<GaugeMarker> markers;

  /**
   * Both nested types leave out null fields when Jackson serializes them, so a marker without a
   * label omits the label; GaugeConfig itself has no such setting.
   */
  @NoArgsConstructor
  @Data
  @Accessors(chain = true)
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static final class GaugeSegment {
    private double start;
    private double end;
    private String color;
  }

  @NoArgsConstructor
  @Data
  @Accessors(chain = true)
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static final class GaugeMarker {
    private double value;
    @Nullable
    private String label;
  }
}
