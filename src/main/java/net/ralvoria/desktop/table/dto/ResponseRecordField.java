/*
 * Describes one result field by name, type and a nullable multi-valued flag.
 */
package net.ralvoria.desktop.table.dto;

public record ResponseRecordField(String name, String type, Boolean multiValued) {}
