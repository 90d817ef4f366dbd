/*
 * Picocli converter that checks a variant identifier against a fixed pattern and returns it
 * unchanged, rejecting anything else with a TypeConversionException.
 */
package net.ralvoria.cli.converter;

import java.util.regex.Pattern;

import picocli.CommandLine;

public class VariantIdConverter implements CommandLine.ITypeConverter<String> {

    /**
     * Optional chr prefix, chromosome as digits or X, Y, M, a numeric position, then
     * uppercase-only ref and alt bases; chr1-1000-A-T matches but 1-1000-a-t does not.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "^(chr)?(\\d+|X|Y|M)-(\\d+)-([ACGT]+)-([ACGT]+)$"
    );

    @Override
    public String convert(String value) {
        if (!PATTERN.matcher(value).matches()) {
            throw new CommandLine.TypeConversionException(
                    "Invalid variant format '" + value + "'. Expected: [chr]<chr>-<pos>-<ref>-<alt> (e.g. chr1-1000-A-T or 1-1000-A-T)"
            );
        }
        return value;
    }
}
