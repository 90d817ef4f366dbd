/*
 * Lists the merge rules a column description can select.
 */
package net.ralvoria.vcftable;

public enum MergeTypes {
    concatenate,
    first,
    first_ens_ref,
    min
}
