/*
 * Sorts integers into eight sets, each starting empty so none is null; Lombok supplies the
 * accessors and Jackson omits empty sets.
 */
package am.ralvoria.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.validation.constraints.NotNull;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class SamplesWithVariantCarrier {
  /**
   * These four pop sets pair with the four oth sets below, sharing the same Het/Hom and Hq/Lq
   * suffixes.
   */
  @NotNull
  private Set<Integer> popHetHq = new HashSet<>();
  @NotNull
  private Set<Integer> popHetLq = new HashSet<>();
  @NotNull
  private Set<Integer> popHomHq = new HashSet<>();
  @NotNull
  private Set<Integer> popHomLq = new HashSet<>();

  @NotNull
  private Set<Integer> othHetHq = new HashSet<>();
  @NotNull
  private Set<Integer> othHetLq = new HashSet<>();
  @NotNull
  private Set<Integer> othHomHq = new HashSet<>();
  @NotNull
  private Set<Integer> othHomLq = new HashSet<>();
}
