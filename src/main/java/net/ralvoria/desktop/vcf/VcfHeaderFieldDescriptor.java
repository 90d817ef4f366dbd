/*
 * One header field: id, type, count kind, an optional count and a description.
 */
package net.ralvoria.desktop.vcf;

public record VcfHeaderFieldDescriptor(String id, String type, String countType, Integer count, String description) {}
