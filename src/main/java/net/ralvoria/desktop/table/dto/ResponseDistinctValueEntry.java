/*
 * Pairs one value of any type with a primitive long count.
 */
package net.ralvoria.desktop.table.dto;

public record ResponseDistinctValueEntry(Object value, long count) {}
