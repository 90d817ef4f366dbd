package net.ralvoria.vcftable;

/**
 * Marks a column that needs handling beyond its type.
 */
public enum SpecialColumn {

    /**
     * The column used as consequence.
     */
    VepConsequence
}
