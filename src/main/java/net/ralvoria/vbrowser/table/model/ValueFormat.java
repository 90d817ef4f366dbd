package net.ralvoria.vbrowser.table.model;

/**
 * How the result value of the property/column should be display, and which kind of filter to apply by default.
 */
public enum ValueFormat {
    /**
     * Constant names are their JSON form, so renaming one changes stored data.
     */
    INTEGER,
    DECIMAL,
    DECIMAL_0_1,
    DECIMAL_0_1_HIGH_PRECISION,
    SCIENTIFIC,
    PERCENTAGE,
    TEXT;
}
