package am.ralvoria.classifier.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DecimalPrinter {
    /**
     * Shared by all callers of formatStatic.
     */
    private final static DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));

    public String format(double value, int digits) {
        return formatStatic(value, digits);
    }

    public static String formatStatic(double value) {
        return formatStatic(value, 3);
    }

    public static String formatStatic(double value, int digits) {
        // infinite values are reported as "NaN" as well
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "NaN";
        }

        // Converts the exact binary value of the double, so rounding sees the full expansion
        // rather than its shortest decimal string.
        BigDecimal bd = new BigDecimal(value);
        // Rounds to significant digits, not decimal places: 4.101234436035156 with 4 digits gives
        // 4.101, and 0.000123456 with 3 gives 0.000123.
        bd = bd.round(new MathContext(digits));
        double rounded = bd.doubleValue();

        // The shared static format is mutated on every call, so concurrent callers lock on the
        // one instance; the large limit keeps tiny values from printing as 0.
        synchronized (df) {
            df.setMaximumFractionDigits(340);
            // Pattern "0" drops trailing zeros and grouping, and US symbols force a dot separator.
            return df.format(rounded);
        }
    }

    public static void main(final String[] args) {
        DecimalPrinter dp = new DecimalPrinter();
        System.out.println(dp.format(4.101234436035156, 4));
    }
}
