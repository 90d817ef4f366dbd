/*
 * Picocli converter that upper-cases the argument before looking up the OutputMode constant, so
 * 'json' and 'Json' resolve alike.
 */
package net.ralvoria.cli.converter;

import net.ralvoria.cli.helper.OutputMode;

import picocli.CommandLine;

public class OutputModeConverter implements CommandLine.ITypeConverter<OutputMode> {

    @Override
    public OutputMode convert(String value) {
        try {
            return OutputMode.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException e) {
            // An unknown name is rethrown with a message listing the accepted values.
            throw new IllegalArgumentException("Invalid output mode '" + value + "'. Expected: human or json.");
        }
    }
}
