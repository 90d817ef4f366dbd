/*
 * Holds one optional score, a text prediction and a calibrated level. Chained setters return this,
 * so several values can be set in one expression. Null fields are omitted from JSON.
 */
package net.ralvoria.variant;

import am.ralvoria.classifier.model.PathogenicityLevel;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

/**
 * The all-args constructor takes score, prediction and calibrated level in field order.
 */
@AllArgsConstructor
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@Accessors(chain = true)
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ScoreCarrier {
    @Nullable Float score;
    @Nullable String prediction;
    @Nullable PathogenicityLevel calibrated_prediction;
}
