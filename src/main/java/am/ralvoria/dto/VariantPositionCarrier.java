/*
 * Carries one variant's genome build, chromosome, position, alleles, error and warning messages,
 * gene symbol and transcript; Lombok setters chain and Jackson omits null fields. toString and
 * fromString convert to and from a dash-joined text form, and a blank chromosome marks the carrier
 * as empty.
 */
package am.ralvoria.dto;

import am.ralvoria.utils.variant.helper.ChromosomeNameNormalizer;
import am.ralvoria.utils.variant.id.GenomeVersion;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.Positive;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VariantPositionCarrier implements IVariantPositionCarrier {

    /**
     * One shared instance, so every failed parse returns this same object.
     */
    public static final VariantPositionCarrier EMPTY = new VariantPositionCarrier();

    @Nullable private GenomeVersion genome;
    @Nullable private String chr;
    @Nullable @Positive private Integer pos;
    @Nullable private String ref;
    @Nullable private String alt;
    @Nullable private String errorMsg;
    @Nullable private String warning;
    @Nullable private String geneSymbol;
    @Nullable private String transcript;

    /**
     * Matches word characters, digits and two uppercase runs joined by dashes; either allele may
     * be empty, so 1-100-A- matches.
     */
    private static final Pattern pattern = Pattern.compile("^(\\w+)-(\\d+)-([A-Z]*)-([A-Z]*)$");

    /**
     * Returns the internal string representation of the variant
     *
     * @return variant formatted as [genome_]chr-pos-ref-alt, or an empty string when chr is blank
     */
    @Override
    public String toString() {

        if (StringUtils.isBlank(chr)) {
            return "";
        }

        // A null genome drops the prefix, while a null pos, ref or alt is printed as the text
        // null.
        return (genome != null ? genome + "_" : "") + chr + "-" + pos + "-" + ref + "-" + alt;
    }

    public String toStringWoGenome() {
        if (StringUtils.isBlank(chr)) {
            return "";
        }

        return chr + "-" + pos + "-" + ref + "-" + alt;
    }

    public static VariantPositionCarrier fromString(String input) {
        Matcher matcher = pattern.matcher(input);
        if (matcher.matches()) {
            String part1 = matcher.group(1);
            // Group 2 holds only digits, so valueOf cannot fail on format, but a number above
            // Integer.MAX_VALUE throws NumberFormatException.
            Integer part2 = Integer.valueOf(matcher.group(2));
            String part3 = matcher.group(3);
            String part4 = matcher.group(4);
            // Genome is always set to HG38, so a parsed string never keeps another build.
            return new VariantPositionCarrier()
                    .setChr(part1)
                    .setPos(part2)
                    .setRef(part3)
                    .setAlt(part4)
                    .setGenome(GenomeVersion.HG38);
        } else {
            return EMPTY;
        }
    }

    public void normalizeChr() {
        chr = ChromosomeNameNormalizer.chr(chr);
    }

    @JsonIgnore
    public boolean isEmpty() {
        return StringUtils.isBlank(this.chr);
    }
}
