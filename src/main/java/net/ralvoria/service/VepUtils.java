package net.ralvoria.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class VepUtils {

  private static final Pattern PIPE_PATTERN = Pattern.compile("\\|");

  /**
   * Parse a VEP {@code CSQ} header Description string and return the pipe-delimited sub-field
   * names mapped to their positions.
   *
   * <p>Tolerant of quoting variations:
   *
   * <ul>
   *   <li>{@code Allele|Consequence|...} (unquoted)
   *   <li>{@code 'Allele|Consequence|...'} (single- or double-quoted)
   * </ul>
   *
   * <p>Text after a {@code Format:} marker is used if present, otherwise the whole description.
   * Returns an empty map if the description or the format is null or blank. The map preserves the
   * original column ordering.
   */
  public static Map<String, Integer> parseVepCsqHeaderDescription(String description) {
    Map<String, Integer> fieldPositions = new LinkedHashMap<>();
    if (StringUtils.isBlank(description)) {
      return fieldPositions;
    }

    // Only the first "Format:" marker is used; text before it is dropped.
    int formatIndex = description.indexOf("Format:");
    String format =
        formatIndex >= 0
            ? description.substring(formatIndex + "Format:".length()).trim()
            : description.trim();
    format = stripOuterPunctuation(format);
    if (StringUtils.isBlank(format)) {
      return fieldPositions;
    }

    // Limit -1 keeps empty columns so later names keep their true positions; blank names are
    // skipped but still use up an index, so "A||C" maps A to 0 and C to 2.
    String[] fields = format.split("\\|", -1);
    for (int i = 0; i < fields.length; i++) {
      String field = cleanFormatToken(fields[i]);
      if (StringUtils.isNotBlank(field)) {
        // A repeated name keeps the last position seen.
        fieldPositions.put(field, i);
      }
    }
    return fieldPositions;
  }

  /**
   * Split a pipe-delimited annotation value (e.g. a {@code CSQ} entry) into its individual
   * sub-fields, preserving positional integrity. {@code -1} is passed as the split limit so
   * trailing empty values are kept. {@code null} input yields an empty list to simplify caller
   * logic.
   */
  public static List<String> splitPipeDelimitedAnnotation(String value) {
    if (value == null) {
      return List.of();
    }
    // Limit -1 keeps trailing empties, so "a|b|" gives three values and stays aligned with the
    // header.
    return List.of(PIPE_PATTERN.split(value, -1));
  }

  /** Return one pipe-delimited field without materializing the whole list. */
  public static String pipeFieldAt(String value, int fieldIndex) {
    if (value == null || fieldIndex < 0) {
      return null;
    }

    int start = 0;
    int current = 0;
    // Scans once without splitting; for "a|b|c", index 1 returns "b" and index 3 returns null.
    for (int i = 0; i < value.length(); i++) {
      if (value.charAt(i) == '|') {
        if (current == fieldIndex) {
          return value.substring(start, i);
        }
        current++;
        start = i + 1;
      }
    }
    // The last field has no closing pipe, so it is taken up to the end of the string; an empty
    // value at index 0 gives "".
    return current == fieldIndex ? value.substring(start) : null;
  }

  /**
   * Zip a pipe-delimited annotation value against the positional list of sub-field names from its
   * VCF header description. Missing trailing values become {@code null}; blank field names are
   * skipped.
   *
   * <p>Returns an empty map when {@code format} is null or empty.
   */
  public static Map<String, String> mapPipeDelimitedAnnotation(
      String value, List<String> format) {
    if (format == null || format.isEmpty()) {
      return Map.of();
    }
    List<String> values = splitPipeDelimitedAnnotation(value);
    Map<String, String> mapped = new LinkedHashMap<>();
    for (int i = 0; i < format.size(); i++) {
      String field = format.get(i);
      if (StringUtils.isNotBlank(field)) {
        // Names beyond the values get null, while extra values beyond the names are dropped.
        mapped.put(field, i < values.size() ? values.get(i) : null);
      }
    }
    return mapped;
  }

  /**
   * Return one field of a pipe-delimited annotation by positional index, or {@code null} if the
   * index is null, negative or beyond the available fields.
   */
  public static String pipeDelimitedAnnotationField(String value, Integer index) {
    if (index == null || index < 0) {
      return null;
    }
    List<String> values = splitPipeDelimitedAnnotation(value);
    return index < values.size() ? values.get(index) : null;
  }

  private static String cleanFormatToken(String token) {
    return stripOuterPunctuation(token == null ? "" : token.trim());
  }

  private static String stripOuterPunctuation(String raw) {
    String value = raw == null ? "" : raw.trim();
    // Both length guards stop at one character, so a lone quote or dot is kept rather than
    // stripped to an empty string.
    while ((value.startsWith("'") || value.startsWith("\"")) && value.length() > 1) {
      value = value.substring(1).trim();
    }
    // A trailing dot is removed too, so a description ending in a full stop does not leave a dot
    // on the last field name.
    while ((value.endsWith("'") || value.endsWith("\"") || value.endsWith("."))
        && value.length() > 1) {
      value = value.substring(0, value.length() - 1).trim();
    }
    return value;
  }

  /**
   * Return the start of a VEP position such as {@code 12}, {@code 12-15} or {@code 12-15/300}, or
   * {@code null} if it is blank, unknown ({@code ?}) or cannot be parsed.
   */
  public static Integer parseVepPosition(String vepPositionString) {
    if (StringUtils.isBlank(vepPositionString)) {
      return null;
    }
    try {
      Integer a = null, b = null, c = null;
      String[] splitOnSlash = vepPositionString.split("/");
      if (splitOnSlash.length <= 0) {
        return null;
      }
      String firstPart = splitOnSlash[0];
      // For "12-15" the start is 12; for "?-15" it is null. The end and the total after the slash
      // are parsed only so that malformed input is rejected, and are never returned.
      if (firstPart.contains("-")) {
        String[] splitOnDash = firstPart.split("-");
        if (splitOnDash.length > 0) {
          String first = splitOnDash[0];
          if (StringUtils.isBlank(first)) {
            a = null;
          } else if (first.equals("?")) {
            a = null;
          } else {
            a = Integer.parseInt(first);
          }
          if (splitOnDash.length > 1) {
            String second = splitOnDash[1];
            if (second.equals("?")) {
              b = null;
            } else {
              b = Integer.parseInt(second);
            }
          }
        }
      } else {
        a = Integer.parseInt(firstPart);
      }
      if (splitOnSlash.length > 1) {
        c = Integer.parseInt(splitOnSlash[1]);
      }
      return a;
    } catch (Exception e) {
      log.warn("Error parsing VEP position string: " + vepPositionString, e);
      return null;
    }
  }
}
