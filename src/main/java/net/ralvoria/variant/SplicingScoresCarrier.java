/*
 * Groups three optional ScoreCarrier results into one bean. Jackson omits any slot left null while
 * writing the others.
 */
package net.ralvoria.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SplicingScoresCarrier {
    @Nullable ScoreCarrier ada;
    @Nullable ScoreCarrier rf;
    @Nullable ScoreCarrier splice_ai;
}
