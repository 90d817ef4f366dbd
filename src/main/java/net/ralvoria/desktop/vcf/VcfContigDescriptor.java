/*
 * Names one contig with a length that may be null.
 */
package net.ralvoria.desktop.vcf;

public record VcfContigDescriptor(String name, Integer length) {}
