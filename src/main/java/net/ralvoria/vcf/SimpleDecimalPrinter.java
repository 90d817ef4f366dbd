package net.ralvoria.vcf;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SimpleDecimalPrinter {

    /**
     * Locale.US keeps '.' as the decimal separator whatever the default locale is, and the "0"
     * pattern prints no grouping separators.
     */
    private final static DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));

    public static String format(double value) {
        return format(value, 3);
    }

    /**
     * Rounds the value to the given number of significant digits and prints it without exponent notation.
     */
    public static String format(double value, int digits) {
        // Infinite values are printed as "NaN" too.
        if (Double.isNaN(value) || Double.isInfinite(value))
            return "NaN";

        // The BigDecimal holds the exact binary value of the double. Rounding to 3 digits turns
        // 0.000123456 into 0.000123 and 12345.6 into 12300.
        BigDecimal bd = new BigDecimal(value);
        // A digits value of 0 means unlimited precision, and a negative value throws
        // IllegalArgumentException.
        bd = bd.round(new MathContext(digits));
        double rounded = bd.doubleValue();

        //allow enough fraction digits so that very small values are printed in full
        synchronized (df) {
            df.setMaximumFractionDigits(340);


            return df.format(rounded);
        }
    }



}
