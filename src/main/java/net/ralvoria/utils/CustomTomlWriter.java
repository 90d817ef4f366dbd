package net.ralvoria.utils;

import com.moandjiezana.toml.TomlWriter;

/**
 * Writes description.toml files with toml4j's {@link TomlWriter}, in the form toml4j's
 * {@code Toml} reads back into the same object: null fields are left out, nested lists of
 * objects become arrays of tables ([[columns]], [[columns.children]], [[files]]).
 */
public class CustomTomlWriter extends TomlWriter {
}
